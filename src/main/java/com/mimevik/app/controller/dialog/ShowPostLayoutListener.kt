package com.mimevik.app.controller.dialog

import android.content.DialogInterface
import android.view.View
import com.mimevik.app.fitnessfirst.R
import support.PostLayoutRunnable

/**
 * Runs each time the dialog is shown.
 */
class ShowPostLayoutListener(private val dialog: BaseBottomSheetDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // If the layout has no root view, nothing is posted.
        dialog.findViewById<View>(R.id.root)?.let { view ->
            view.post(
                PostLayoutRunnable(1, dialog, view)
            )
        }
    }
}
