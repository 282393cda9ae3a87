/*
 * Bottom sheet announcing an online PT service by name, with a message chosen by brand and a
 * button that only dismisses. The brand value comes from the brand string resource.
 */
package com.mimevik.app.controller.dialog

import localization.ResourceText
import android.content.Context
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class OnlinePtServiceDialog(context: Context, serviceName: String, onDismissCallback: () -> Unit) :
    BaseBottomSheetDialog(context, onDismissCallback) {

    override fun getScreen() = Analytics.Screen.DIALOG_ONLINE_PT_SERVICE

    override fun setContentLayout() {
        setContentView(R.layout.dialog_online_pt_service)
    }

    init {
        findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener {
            dismiss()
        }
        val brand = this.context.getString(R.string.brand)
        // Passes a brand-specific key, the service name as its argument and, last, the generic
        // description already formatted with serviceName.
        findViewById<TextView?>(R.id.dialogMessage)?.text = ResourceText.resolveText(
            this.context.resources,
            "app_pt_app_news_description_$brand",
            listOf(serviceName),
            this.context.getString(R.string.app_pt_app_news_description, serviceName)
        )
    }

}
