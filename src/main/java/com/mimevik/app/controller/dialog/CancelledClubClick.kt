/*
 * Forwards the given club to the refund dialog's listener, then dismisses the dialog, so the
 * listener is notified before the dialog closes.
 */
package com.mimevik.app.controller.dialog

import android.view.View
import com.mimevik.app.model.ClubModel

class CancelledClubClick(
    private val dialog: RefundInfoDialog,
    private val club: ClubModel
) : Function1<View, Unit> {

    override fun invoke(v: View) {
        dialog.listener.onClubSelected(club)
        dialog.dismiss()
    }
}
