/*
 * Runs after a booking is cancelled. For a purchasable class it first sends a "refund_class" event
 * through m2.h0, with a Bundle holding currency, tax, price, country, club name and the formatted
 * class time. It then shows the cancelled-booking success toast whether or not the class is
 * purchasable.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.os.Bundle
import androidx.core.view.m2
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.util.AppUtils
import app.util.helpers.DateFormatUtils
import app.shared.SharedUtils

internal class CancellationRefundTracker(
    private val model: ClassModel,
    private val fragment: ClassDetailsFragment,
    private val activity: FragmentActivity
) : () -> Unit {

    override fun invoke() {
        if (model.isPurchasable) {
            // The event needs the fragment's current activity, so it is skipped when the fragment
            // is detached, but the toast still runs on the constructor's activity.
            fragment.activity?.let { ctx ->
                val localTime = model.timeStart ?: 0L
                // The time is formatted in the club's timezone, which is passed as null when the
                // class has no club.
                val date = DateFormatUtils.formatDateTime(ctx, model.club?.timezone, localTime)
                m2.h0(
                    ctx,
                    "refund_class",
                    Bundle().apply {
                        this.putString(
                            "currency",
                            fragment.activity?.let { act ->
                                AppUtils.getCurrency(act, model.countryCode)
                            }
                        )
                        // Missing tax or price are sent as 0.0, so both keys are always present in
                        // the event.
                        this.putDouble(
                            "tax",
                            model.quote?.taxAmount ?: 0.0
                        )
                        this.putDouble(
                            "value",
                            model.srp ?: 0.0
                        )
                        this.putString(
                            "country_code",
                            model.countryCode()
                        )
                        this.putString(
                            "club_name",
                            model.club?.name()
                        )
                        this.putString(
                            "time_class",
                            date
                        )
                    }
                )
            }
        }
        SharedUtils.showSuccessToastFromResource(activity, R.string.booking_cancelled_successfully).show()
    }
}
