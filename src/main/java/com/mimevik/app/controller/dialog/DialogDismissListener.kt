/*
 * Forwards a dialog's dismiss event to the bottom sheet given at construction by calling its
 * invokeDismissCallback.
 */
package com.mimevik.app.controller.dialog

import android.content.DialogInterface

/**
 * Callback used on dismissing the dialog.
 */
class DialogDismissListener(private val dialog: BaseBottomSheetDialog) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialogInterface: DialogInterface) {
        dialog.invokeDismissCallback()
    }
}
