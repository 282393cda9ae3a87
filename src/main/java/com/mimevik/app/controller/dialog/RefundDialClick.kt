/*
 * Opens the phone dialer with the phone number of the club that belongs to the dialog's bookable.
 * The club is resolved through the dialog's context.
 */
package com.mimevik.app.controller.dialog

import android.content.Intent
import android.net.Uri
import android.view.View
import com.mimevik.app.util.AppUtils

class RefundDialClick(
    private val dialog: RefundInfoDialog
) : Function1<View, Unit> {

    override fun invoke(v: View) {
        dialog.bookable
            .club(dialog.context)
            .clubPhoneNumber.apply {
                // A null or blank number does nothing. Otherwise the number becomes a tel: URI,
                // for example 0123 gives tel:0123, and ACTION_DIAL only opens the dialer without
                // placing a call.
                if (!isNullOrBlank()) {
                    AppUtils.startActivitySafely(dialog.context, 
                        Intent(Intent.ACTION_DIAL)
                            .setData(
                                Uri.parse("tel:$this")
                            )
                    )
                }
            }
    }
}
