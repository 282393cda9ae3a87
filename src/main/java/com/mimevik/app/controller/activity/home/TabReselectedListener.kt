package com.mimevik.app.controller.activity.home

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs

/**
 * Tapping the tab that is already shown drops that tab's saved screens and shows its root again.
 */
class TabReselectedListener(private val activity: HomeActivity) : BottomNavigationView.OnNavigationItemReselectedListener {
    override fun onNavigationItemReselected(item: MenuItem) {
        val tab = FragmentHistoryManagerWithHomeTabs.Tab.values()
            .firstOrNull { it.getNavigationId() == item.itemId } ?: return
        val history = activity.historyManager
        history.backStacks[tab]?.let { stack ->
            stack.forEach { tag -> history.savedStates.remove(tag) }
            stack.clear()
        }
        activity.navigateToTab(tab)
    }
}
