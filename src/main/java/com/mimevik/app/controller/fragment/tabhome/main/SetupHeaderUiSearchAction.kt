/*
 * On a tap, shows MobileInbox over the fragment's activity.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View
import androidx.fragment.app.FragmentActivity
import inbox.MobileInbox

internal class SetupHeaderUiSearchAction(private val fragment: HomeTabMainFragment) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        val activity: FragmentActivity? = fragment.activity
        // Does nothing when the fragment has no activity.
        activity?.let { MobileInbox.show(it) }
    }
}
