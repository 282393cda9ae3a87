package com.mimevik.app.controller.dialog

import android.content.DialogInterface
import android.view.View
import com.mimevik.app.fitnessfirst.R

/**
 * Runs each time the dialog is shown: once the content is laid out, the sheet's collapsed height
 * becomes the content's height, so the whole content shows.
 */
class ShowPostLayoutListener(private val dialog: BaseBottomSheetDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // If the layout has no root view, nothing is posted.
        dialog.findViewById<View>(R.id.root)?.let { view ->
            view.post {
                dialog.behavior.peekHeight = view.height
            }
        }
    }
}
