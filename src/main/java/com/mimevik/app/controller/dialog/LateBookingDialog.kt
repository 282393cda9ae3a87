/*
 * Asks the user to confirm a late booking with a message from the caller. The confirm button runs
 * onConfirm and then dismisses, while the close button only dismisses, so onConfirm runs only on
 * an explicit confirm.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.fitnessfirst.R.id as LokaliseIds
import extensions.setOnClickAction

class LateBookingDialog(
    activity: FragmentActivity,
    message: String,
    private val onConfirm: () -> Unit,
    onDismissCallback: () -> Unit,
) : BaseBottomSheetDialog(activity, onDismissCallback) {

    override fun getScreen() = Analytics.Screen.DIALOG_LATE_BOOKING

    override fun setContentLayout() {
        setContentView(R.layout.dialog_late_booking)
    }

    init {
        findViewById<TextView?>(LokaliseIds.message)?.text = message
        // onConfirm runs before dismiss(), so it runs while the dialog is still open.
        findViewById<AnimatedButton?>(R.id.dialogButton)?.setOnClickAction {
            onConfirm()
            dismiss()
        }
        findViewById<AnimatedButton?>(R.id.dialogButtonClose)?.setOnClickAction {
            dismiss()
        }
    }

}
