/*
 * Bottom sheet that asks the user to confirm cancelling a booking, with a title, message and
 * button text supplied by the caller. Confirming runs onConfirm and then dismisses the sheet. The
 * close button only dismisses, so onConfirm never runs on that path.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import extensions.setOnClickAction

class CancelBookingDialog(
    activity: FragmentActivity,
    title: String,
    msg: String,
    buttonText: String,
    val onConfirm: () -> Unit,
    callback: () -> Unit
) : BaseBottomSheetDialog(activity, callback) {

    private lateinit var screen: Analytics.Screen

    init {
        screen = Analytics.Screen.DIALOG_CANCEL_BOOKING
        // These !! lookups throw NullPointerException unless the layout from setContentLayout
        // holds each of these ids.
        findViewById<TextView>(R.id.titleTextView)!!.text = title
        findViewById<TextView>(R.id.message)!!.text = msg
        findViewById<AnimatedButton>(R.id.dialogButton)!!.text = buttonText
        findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickAction {
            onConfirm()
            dismiss()
        }
        findViewById<AnimatedButton>(R.id.dialogButtonClose)!!.setOnClickAction { dismiss() }
    }

    override fun getScreen(): Analytics.Screen {
        return screen
    }

    override fun setContentLayout() {
        setContentView(R.layout.dialog_cancel_booking)
    }
}
