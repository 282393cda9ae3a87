/*
 * Click handler that only dismisses the refund info dialog.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class RefundCloseClick(
    private val dialog: RefundInfoDialog
) : Function1<View, Unit> {

    override fun invoke(v: View) {
        dialog.dismiss()
    }
}
