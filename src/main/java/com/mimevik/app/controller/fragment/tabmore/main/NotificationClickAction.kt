/*
 * Click handler that opens notification preferences, building a new
 * NotificationPreferencesFragment per tap and handing it to the owning fragment's startFragment.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import notificationpreferences.NotificationPreferencesFragment

internal class NotificationClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        fragment.startFragment(NotificationPreferencesFragment())
    }
}
