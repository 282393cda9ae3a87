/*
 * Informational bottom sheet with the dialog_qr_code_relocated layout. Its only action is a button
 * that dismisses it, and the caller's onDismissCallback is passed to BaseBottomSheetDialog. It
 * reports the DIALOG_QR_CODE_RELOCATED analytics screen, and the button lookup is null-safe, so a
 * layout without dialogButton wires no click.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class QrCodeRelocatedDialog(
    context: Context,
    onDismissCallback: () -> Unit
): BaseBottomSheetDialog(
    context = context,
    onDismissCallback = onDismissCallback
) {

    companion object {
        
        private const val DEFAULT_FLAG = 0
    }

    init {
        findViewById<AnimatedButton>(R.id.dialogButton)
            ?.setOnClickListener {
                dismiss()
            }
    }

    override fun getScreen(): Analytics.Screen =
        Analytics.Screen.DIALOG_QR_CODE_RELOCATED

    override fun setContentLayout() {
        setContentView(R.layout.dialog_qr_code_relocated)
    }
}
