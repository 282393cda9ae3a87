/*
 * Holds the title, description and button strings for the expired-reservation dialog. Each one is
 * read once from the given Resources when the view model is built, so they stay the same while it
 * lives.
 */
package com.mimevik.app.controller.dialog.bookingreservationexpired

import android.app.Application
import android.content.res.Resources
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.fitnessfirst.R

class BookingReservationExpiredDialogViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    val titleText
            = r.getString(R.string.app_booking_reservation_expired_dialog_title)

    val descriptionText
            = r.getString(R.string.app_booking_reservation_expired_dialog_description)

    val nextButtonText
            = r.getString(R.string.app_booking_reservation_expired_dialog_confirm_button)

}
