/*
 * General bottom sheet whose title, message and button label all come from the caller; tapping the
 * button runs the caller's callback and then dismisses.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import extensions.setOnClickAction

class DialogWithOKButton(
    context: Context,
    title: String,
    message: String,
    buttonText: String,
    callback: () -> Unit,
    onDismissCallback: () -> Unit,
) : BaseBottomSheetDialog(context, onDismissCallback) {

    private val callback = callback

    override fun getScreen() = Analytics.Screen.DIALOG_DELETE_ACCOUNT_CANCELLED

    override fun setContentLayout() {
        setContentView(R.layout.dialog_with_okay_button)
    }

    init {
        // Each !! lookup throws a NullPointerException if the layout lacks that view.
        findViewById<TextView>(R.id.dialogTitle)!!.text = title
        findViewById<TextView>(R.id.dialogMessage)!!.text = message
        findViewById<AnimatedButton>(R.id.dialogButton)!!.text = buttonText
        // The order matters: callback() runs before dismiss(), while the dialog is still showing.
        findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickAction {
            callback()
            dismiss()
        }
    }

}
