package com.mimevik.app.controller.activity.home

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs

/**
 * Shows the tab whose navigation id matches the selected bottom-bar item. An id that belongs to no
 * tab leaves the selection unchanged.
 */
class TabSelectedListener(private val activity: HomeActivity) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val tab = FragmentHistoryManagerWithHomeTabs.Tab.values()
            .firstOrNull { it.getNavigationId() == item.itemId } ?: return false
        activity.navigateToTab(tab)
        return true
    }
}
