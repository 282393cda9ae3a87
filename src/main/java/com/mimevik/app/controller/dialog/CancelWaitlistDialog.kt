/*
 * Bottom sheet that confirms a waitlist cancellation: its one wired button runs onCancel, then
 * dismisses the sheet, and getScreen reports DIALOG_CANCEL_WAITLIST.
 */
package com.mimevik.app.controller.dialog

import androidx.fragment.app.FragmentActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class CancelWaitlistDialog(
    activity: FragmentActivity,
    val onCancel: () -> Unit,
    callback: () -> Unit
) : BaseBottomSheetDialog(activity, callback) {

    private lateinit var screen: Analytics.Screen

    init {
        screen = Analytics.Screen.DIALOG_CANCEL_WAITLIST
        // onCancel runs before dismiss, so the caller's work starts while the sheet is still
        // showing; this button uses a plain click listener.
        findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickListener {
            onCancel()
            dismiss()
        }
    }

    override fun getScreen(): Analytics.Screen {
        return screen
    }

    override fun setContentLayout() {
        setContentView(R.layout.dialog_cancel_waitlist)
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
