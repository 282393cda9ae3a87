/*
 * Runnable for home-tab navigation, chosen by kind. Kind 0 asks HomeActivity to open the penalty
 * screen with the source "home_screen_header". Any other kind shows a new
 * MoreTabMembershipFragment through FragmentNavigator, using the activity's support fragment
 * manager.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import androidx.fragment.app.FragmentManager
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.manager.FragmentNavigator

class HomeTabRunnable(
    private val fragment: HomeTabMainFragment,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            // Both branches hard-cast the activity, so running this while detached or under
            // another activity throws.
            0 -> (fragment.activity as HomeActivity).goToPenalty("home_screen_header")
            else -> {
                val activity = (fragment.activity as HomeActivity)
                val fragmentManager: FragmentManager = activity.supportFragmentManager

                FragmentNavigator.showFragment(
                    activity,
                    fragmentManager,
                    MoreTabMembershipFragment()
                )
            }
        }
    }
}
