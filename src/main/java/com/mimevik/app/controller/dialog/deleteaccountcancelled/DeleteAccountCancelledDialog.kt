package com.mimevik.app.controller.dialog.deleteaccountcancelled

import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.dialog.BaseBottomSheetDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import extensions.ViewUtils

/**
 * A pop up for the user to alert them that their deletion request is cancelled
 */
class DeleteAccountCancelledDialog(
    activity: FragmentActivity,
    onCloseSelected: (() -> Unit)?
) : BaseBottomSheetDialog(activity, onCloseSelected) {

    init {
        // Only the main button is wired, and it only dismisses. This dialog takes no result
        // callback.
        findViewById<AnimatedButton>(R.id.dialogButton)?.let {
            ViewUtils.setOnClickAction(it) {
                dismiss()
            }
        }
    }
}
