/*
 * Sets the sheet to fully expanded each time the dialog is shown. BaseBottomSheetDialog installs
 * it for behaviour modes -2 and -1.
 */
package com.mimevik.app.controller.dialog

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ExpandOnShowListener(private val dialog: BaseBottomSheetDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
