/*
 * On a tap, passes an event name and an empty Bundle to m2.h0 if an activity is attached. It then
 * starts a HomeTabSearchFragment refined by trainer, with the home fragment handed to newInstance.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import android.view.View
import androidx.core.view.m2
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.fragment.tabhome.HomeTabSearchFragment

internal class QuickSearchTrainerSearchAction(private val fragment: HomeTabMainFragment) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        val activity: FragmentActivity? = fragment.activity
        if (activity != null) {
            // Same event name as QuickSearchInstructorAction, but with no instructor values in the
            // bundle.
            m2.h0(
                activity,
                "app_event_tap_next_classes_by",
                Bundle()
            )
        }
        // Starts the search whether or not an activity is attached.
        fragment.startFragment(
            HomeTabSearchFragment.newInstance(
                HomeTabSearchFragment.Companion.SearchType.REFINE_BY_TRAINER, fragment
            )
        )
    }
}
