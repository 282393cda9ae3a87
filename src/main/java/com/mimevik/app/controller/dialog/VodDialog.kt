/*
 * Bottom sheet for the VOD popup: the message is the vod_popup_description string formatted with
 * the brandname string, and the button only dismisses.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class VodDialog(context: Context, onDismissCallback: () -> Unit) : BaseBottomSheetDialog(context, onDismissCallback) {

    override fun getScreen() = Analytics.Screen.DIALOG_VOD

    override fun setContentLayout() {
        setContentView(R.layout.dialog_vod)
    }

    init {
        // Because of ?., a missing view is skipped instead of throwing.
        findViewById<TextView>(R.id.dialogMessage)?.text =
            this.context.getString(R.string.vod_popup_description, this.context.getString(R.string.brandname))
        findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener {
            dismiss()
        }
    }

}
