/*
 * Sets up the tab layout view model for the activity screen: the page title and both tab labels
 * come from string resources, and the init block selects a tab, hides the tab strip and turns off
 * swiping.
 */
package com.mimevik.app.controller.fragment.tabactivity.main

import android.app.Application
import android.content.res.Resources
import android.view.View
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.fitnessfirst.R
import com.android.volley.RequestQueue

class SelteTecViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : TabLayoutViewModel(application, requestQueue, r) {

    override val pageTitle = r.getString(R.string.app_my_activity_title)

    init {
        // The order of this list sets the positions: statistics is 0 and sessions is 1.
        _tabs.value = listOf(
            r.getString(R.string.statistics),
            r.getString(R.string.sessions)
        )

        _currentTabPosition.value = 1 // position 1 is the default active tab

        _tabLayoutVisibility.value = View.GONE

        _tabsSwipeable.value = false
    }
}
