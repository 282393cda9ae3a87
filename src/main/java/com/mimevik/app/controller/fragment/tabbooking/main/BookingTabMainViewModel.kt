/*
 * Derives the state of the bookings screen's bottom call-to-action bar from two values owned by a
 * DailyBookingsViewModel: the country booking limit and the list of bookings made today.
 * Visibility follows the limit alone. The text and the background and text colours need both
 * values, and keep their previous value until both are known. The four tab titles are fixed at
 * construction, and loading, error and loader state pass straight through to the delegate.
 */
package com.mimevik.app.controller.fragment.tabbooking.main

import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.controller.viewmodelutil.DailyBookingsViewModel
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import app.shared.SharedUtils

class BookingTabMainViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : TabLayoutViewModel(application, requestQueue, r) {

    /**
     * Must stay declared above the derived LiveData properties. Initializers run top to bottom,
     * and those properties read countryBookingLimit and bookingsOfTheDay, which are getters over
     * this delegate.
     */
    private val bookingsDelegate = DailyBookingsViewModel(
        application,
        requestQueue
    )

    override val pageTitle: String = r.getString(R.string.my_bookings)

    init {
        _tabs.value = listOf(
                r.getString(R.string.upcoming),
                r.getString(R.string.waitlist),
                r.getString(R.string.past),
                r.getString(R.string.cancelled)
        )
    }

    // Returns null while the booking limit or the bookings of the day are not known yet.
    private fun <T> ifBookingLimitReachedElse(ifLimitReached: T, ifLimitNotReached: T): T? {
        val localLimit = countryBookingLimit.value
        val localBookings = bookingsOfTheDay.value
        return if (localLimit == null || localBookings == null) {
            null
        } else if (localBookings.size < localLimit) {
            ifLimitNotReached
        } else {
            ifLimitReached
        }
    }

    /**
     * A limit of 0 hides the bar (GONE), and any positive limit shows it.
     */
    val bottomCtaVisibility: LiveData<Int> = SharedUtils.map(countryBookingLimit) { toVisibility(it) }

    val bottomCtaText: MediatorLiveValue<String> = MediatorLiveValue<String>().apply {
        // Both sources run the same update, which rereads both current values rather than using
        // the emitted one. So the text only changes once the limit and the bookings are both
        // known.
        addSource(bookingsOfTheDay) { onBookingsChanged(this@BookingTabMainViewModel, this, application, it) }
        addSource(countryBookingLimit) { onBookingLimitChanged(this@BookingTabMainViewModel, this, application, it) }
    }

    val bottomCtaBackgroundColor: MediatorLiveValue<Int> = MediatorLiveValue<Int>().apply {
        val bottomCtaDefaultBackgroundColor = r.getColor(R.color.bottomBarCTAColor)
        val limitReachedBackgroundColor = r.getColor(R.color.quaternary)
        val onChanged = Observer<Any?> {
            ifBookingLimitReachedElse(
                    limitReachedBackgroundColor,
                    bottomCtaDefaultBackgroundColor
            )?.let { value = it }
        }
        // Seeds the default colour so the bar has a background before both inputs arrive.
        value = bottomCtaDefaultBackgroundColor
        addSource(bookingsOfTheDay, onChanged)
        addSource(countryBookingLimit, onChanged)
    }

    val bottomCtaTextColor: MediatorLiveValue<Int> = MediatorLiveValue<Int>().apply {
        val bottomCtaDefaultTextColor = r.getColor(R.color.textPrimary)
        val limitReachedTextColor = r.getColor(R.color.white)
        val onChanged = Observer<Any?> {
            ifBookingLimitReachedElse(
                    limitReachedTextColor,
                    bottomCtaDefaultTextColor
            )?.let { value = it }
        }
        value = bottomCtaDefaultTextColor
        addSource(bookingsOfTheDay, onChanged)
        addSource(countryBookingLimit, onChanged)
    }

    /**
     * Same object as bottomCtaTextColor, so the chevron is tinted with exactly the text colour,
     * which turns white once the limit is reached.
     */
    val bottomCtaChevronColorFilter: ObservableLiveData<Int> = bottomCtaTextColor

    val countryBookingLimit: ObservableLiveData<Int> get() = bookingsDelegate.countryBookingLimit
    val bookingsOfTheDay: ObservableLiveData<List<ClassModel>> get() = bookingsDelegate.countryBookingsOfTheDay

    fun loadBookingsOfTheDay(
        profileId: Int,
        callbacks: RequestCallbacks<List<ClassModel>?>
    ) {
        bookingsDelegate.loadBookingsOfTheDay(profileId, callbacks)
    }

    /**
     * Error and loader are the delegate's own LiveData, read afresh through getters.
     */
    val loadBookingsOfTheDayError: ObservableLiveData<VolleyError> get() = bookingsDelegate.error

    val loadBookingsOfTheDayLoader: ObservableLiveData<Int> get() = bookingsDelegate.loader
    companion object {
        @JvmStatic
        fun toVisibility(integer: Int): Int = if (integer > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

        private fun updateBottomCtaText(
            viewModel: BookingTabMainViewModel,
            result: MediatorLiveValue<String>,
            application: Application
        ) {
            val creditLimit = viewModel.countryBookingLimit.value
            val bookingsOfTheDay = viewModel.bookingsOfTheDay.value

            // Example: 2 bookings against a limit of 3 formats the resource with "2" and "3". If
            // either value is unknown, the previous text stays.
            if (creditLimit != null && bookingsOfTheDay != null) {
                result.value = application.getString(
                        R.string.you_made_x_out_of_x_bookings_for_today,
                        bookingsOfTheDay.size.toString(),
                        creditLimit.toString()
                )
            }

        }

        /**
         * Ignores the emitted limit and rebuilds the text from the view model's current values.
         */
        @JvmStatic
        fun onBookingLimitChanged(
            viewModel: BookingTabMainViewModel,
            result: MediatorLiveValue<String>,
            application: Application,
            @Suppress("UNUSED_PARAMETER") bookingLimit: Int?
        ) {
            updateBottomCtaText(viewModel, result, application)
        }

        @JvmStatic
        fun onBookingsChanged(
            viewModel: BookingTabMainViewModel,
            result: MediatorLiveValue<String>,
            application: Application,
            @Suppress("UNUSED_PARAMETER") bookingsOfTheDay: List<ClassModel>?
        ) {
            updateBottomCtaText(viewModel, result, application)
        }
    }

}
