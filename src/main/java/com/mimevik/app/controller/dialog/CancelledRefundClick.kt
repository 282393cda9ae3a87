/*
 * Passes the dialog's bookable to the refund-info listener when one is set, then dismisses the
 * dialog in either case.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class CancelledRefundClick(
    private val dialog: RefundInfoDialog
) : Function1<View, Unit> {

    override fun invoke(v: View) {
        dialog.refundInfoListener?.onBookingSelected(dialog.bookable)
        dialog.dismiss()
    }
}
