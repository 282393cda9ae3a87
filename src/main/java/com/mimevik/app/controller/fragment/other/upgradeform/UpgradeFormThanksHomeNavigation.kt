/*
 * Leaves the thanks screen for the home tab by finishing the host fragment and emptying the home
 * tab's back stack. Each popped entry is cast to a String key, and its saved state is removed so
 * the tab does not restore old fragments. Only after that is the home tab selected.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import androidx.fragment.app.FragmentManager
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs

class UpgradeFormThanksHomeNavigation(val host: UpgradeFormThanksFragment, val activity: HomeActivity): (FragmentManager) -> Unit {
    override fun invoke(fragmentManager: FragmentManager) {
        host.forceFinishFragment()
        val historyManager = activity.fragmentHistoryManager
        val tab = FragmentHistoryManagerWithHomeTabs.Tab.HOME
        // Pop the home tab until its back stack is empty
        while ((historyManager.backStacks[tab]?.size ?: 0) > 0) {
            (historyManager.backStacks[tab]?.pop() as String?)?.let { historyManager.savedStates.remove(it) }
        }
        activity.selectTab(tab, true)
    }
}
