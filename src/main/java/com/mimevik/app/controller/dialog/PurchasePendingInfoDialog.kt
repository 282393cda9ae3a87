/*
 * Informational bottom sheet about a pending purchase. Its one button only dismisses it, and the
 * caller's onDismissCallback is handed to BaseBottomSheetDialog. It uses the
 * dialog_purchase_pending_info layout and reports the DIALOG_PURCHASE_PENDING_INFO analytics
 * screen.
 */
package com.mimevik.app.controller.dialog

import android.app.Activity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import extensions.setOnClickAction

class PurchasePendingInfoDialog(
    context: Activity,
    onDismissCallback: () -> Unit
): BaseBottomSheetDialog(
    context = context,
    onDismissCallback = onDismissCallback
) {

    init {
        findViewById<AnimatedButton>(R.id.dialogButton)
            ?.setOnClickAction { dismiss() }
    }

    override fun getScreen(): Analytics.Screen =
        Analytics.Screen.DIALOG_PURCHASE_PENDING_INFO

    override fun setContentLayout() {
        setContentView(R.layout.dialog_purchase_pending_info)
    }
}
