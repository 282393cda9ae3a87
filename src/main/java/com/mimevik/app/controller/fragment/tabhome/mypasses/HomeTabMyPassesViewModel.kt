/*
 * Sets up the view model for the my-passes tab screen: it supplies the page title and a fixed
 * three-tab list of upcoming, past and cancelled, with all labels read from resources at
 * construction.
 */
package com.mimevik.app.controller.fragment.tabhome.mypasses

import android.app.Application
import android.content.res.Resources
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.fitnessfirst.R

class HomeTabMyPassesViewModel constructor(application: Application, requestQueue: RequestQueue, r: Resources) : TabLayoutViewModel(application, requestQueue, r) {
    override val pageTitle = r.getString(R.string.my_passes)
    init {
        _tabs.value = listOf(
            r.getString(R.string.upcoming),
            r.getString(R.string.past),
            r.getString(R.string.cancelled)
        )
    }
}
