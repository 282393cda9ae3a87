/*
 * Bottom sheet that shows a message from the caller about using a class; its button runs onConfirm
 * and then dismisses, and getScreen reports DIALOG_CLASS_ATTEND_CONFIRMATION.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.fitnessfirst.R
import extensions.setOnClickAction

class ConfirmClassUsageDialog(
    activity: FragmentActivity,
    message: String,
    val onConfirm: () -> Unit,
    callback: () -> Unit
) : BaseBottomSheetDialog(activity, callback) {

    init {
        findViewById<TextView>(R.id.message)!!.text = message

        // The fully qualified R is the same class as the imported one; confirming always calls
        // onConfirm before dismiss.
        findViewById<AnimatedButton>(com.mimevik.app.fitnessfirst.R.id.dialogButton)!!.setOnClickAction {
            onConfirm()
            dismiss()
        }
    }

    override fun getScreen() = screen

    override fun setContentLayout() {
        setContentView(com.mimevik.app.fitnessfirst.R.layout.dialog_confirm_class_usage)
    }

    private val screen = Analytics.Screen.DIALOG_CLASS_ATTEND_CONFIRMATION
}
