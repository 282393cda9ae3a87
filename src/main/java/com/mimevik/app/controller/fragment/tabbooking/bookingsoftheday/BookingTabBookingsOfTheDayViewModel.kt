/*
 * Sets up the day's bookings tab layout with its title and a single tab for today, and hides the
 * tab strip.
 */
package com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday

import android.app.Application
import android.content.res.Resources
import android.view.View
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.fitnessfirst.R

class BookingTabBookingsOfTheDayViewModel(
        application: Application,
        requestQueue: RequestQueue,
        r: Resources
) : TabLayoutViewModel(application, requestQueue, r) {

    override val pageTitle = r.getString(R.string.my_bookings_of_the_day)

    init {
        // There is exactly one tab, so only one page exists and the tab bar is set to GONE since
        // there is nothing to switch between.
        _tabs.value = listOf(r.getString(R.string.today))
        _tabLayoutVisibility.value = View.GONE
    }
}
