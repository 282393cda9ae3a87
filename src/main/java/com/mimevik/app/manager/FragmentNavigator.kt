package com.mimevik.app.manager

import androidx.fragment.app.FragmentManager
import com.mimevik.app.controller.fragment.BackableNamedFragment

/**
 * Something that can put a fragment on screen through its FragmentHistoryManager
 * (every ParentAppCompatActivity is one).
 */
interface FragmentNavigator {

    fun switchFragment(fm: FragmentManager, newFragment: BackableNamedFragment,
                       anim: FragmentHistoryManager.Animate, selectedTab: FragmentHistoryManager.FragmentTab?,
                       addToBackStack: Boolean)

    companion object {

        /**
         * Shows [fragment] through [navigator]: it slides forward by default, stays on the current tab
         * and goes into the history.
         */
        @JvmStatic
        fun showFragment(navigator: FragmentNavigator, fm: FragmentManager, fragment: BackableNamedFragment,
                         selectedTab: FragmentHistoryManager.FragmentTab? = null,
                         animateRotation: FragmentHistoryManager.Animate = FragmentHistoryManager.Animate.FORWARD,
                         addToBackStack: Boolean = true) {
            navigator.switchFragment(fm, fragment, animateRotation, selectedTab, addToBackStack)
        }

        /**
         * Opens [fragment] on top of the current screen, the same way as [showFragment] with its defaults.
         */
        @JvmStatic
        fun navigateTo(navigator: FragmentNavigator, fm: FragmentManager, fragment: BackableNamedFragment) {
            showFragment(navigator, fm, fragment)
        }
    }
}
