/*
 * Click handler that calls goToPenalty with the source "more_tab", but only when the fragment's
 * activity is a HomeActivity; otherwise nothing happens.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.activity.home.HomeActivity

internal class HomeTabClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        (fragment.activity as? HomeActivity)?.goToPenalty("more_tab")
    }
}
