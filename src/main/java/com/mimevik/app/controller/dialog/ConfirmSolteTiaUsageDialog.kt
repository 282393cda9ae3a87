/*
 * Bottom sheet that shows a message from the caller and asks the user to confirm using a daily
 * pass; confirming runs onConfirm and then dismisses the sheet.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.fitnessfirst.R

class ConfirmSolteTiaUsageDialog(
    activity: FragmentActivity,
    message: String,
    val onConfirm: () -> Unit,
    callback: () -> Unit
) : BaseBottomSheetDialog(activity, callback) {

    init {
        // This !! lookup and the one below throw NullPointerException if the inflated layout lacks
        // message or dialogButton.
        findViewById<TextView>(R.id.message)!!.text = message

        findViewById<AnimatedButton>(com.mimevik.app.fitnessfirst.R.id.dialogButton)!!.setOnClickListener {
            onConfirm()
            dismiss()
        }
    }

    override fun getScreen() = screen

    override fun setContentLayout() {
        setContentView(com.mimevik.app.fitnessfirst.R.layout.dialog_confirm_daily_pass_usage)
    }

    companion object {
        const val DEFAULT_ID = 0
    }

    private val screen = Analytics.Screen.DIALOG_DAILY_PASS_ATTEND_CONFIRMATION
}
