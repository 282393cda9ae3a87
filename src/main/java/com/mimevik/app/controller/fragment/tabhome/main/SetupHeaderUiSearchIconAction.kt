/*
 * On a header search icon tap, builds a HomeTabSearchFragment by hand with the DEFAULT search type
 * and targets it back at the home fragment. It then starts that fragment and passes
 * app_event_tap_home_search_icon to m2.h0.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import android.view.View
import androidx.core.view.m2
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.fragment.tabhome.HomeTabSearchFragment

internal class SetupHeaderUiSearchIconAction(private val fragment: HomeTabMainFragment) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        val activity: FragmentActivity? = fragment.activity
        // With no activity attached nothing happens at all, not even the navigation.
        if (activity != null) {
            val bundle = Bundle()
            val searchType = HomeTabSearchFragment.Companion.SearchType.DEFAULT
            val newTabSearchFragment = HomeTabSearchFragment()
            val arguments = Bundle()
            arguments.putSerializable("searchType", searchType)
            arguments.putBoolean("false", false)
            newTabSearchFragment.arguments = arguments
            // Sets the home fragment as the target with request code 1, so results from the search
            // fragment can be addressed to it.
            newTabSearchFragment.setTargetFragment(fragment, 1)
            fragment.startFragment(newTabSearchFragment)
            // Runs after navigation starts, with an empty bundle.
            m2.h0(
                activity,
                "app_event_tap_home_search_icon",
                bundle
            )
        }
    }
}
