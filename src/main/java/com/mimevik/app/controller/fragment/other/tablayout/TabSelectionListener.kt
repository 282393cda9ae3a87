/*
 * On a user tab selection, stores the position in the view model and posts a page change to the
 * pager; reselection and unselection do nothing.
 */
package com.mimevik.app.controller.fragment.other.tablayout

import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LockableViewPager
import com.google.android.material.tabs.TabLayout

class TabSelectionListener(private val fragment: TabLayoutFragment<*>) : TabLayout.OnTabSelectedListener {
  override fun onTabReselected(tab: TabLayout.Tab?) {

  }

  override fun onTabUnselected(tab: TabLayout.Tab?) {

  }

  override fun onTabSelected(tab: TabLayout.Tab?) {
    tab?.let {
      val position = it.position
      fragment.getViewModel()?.onTabPositionChanged(position)
      // Posted, so the pager moves on a later pass of the message loop, not inside this callback.
      fragment.view?.findViewById<LockableViewPager>(R.id.viewPager)?.post(SelectPageRunnable(fragment, position))
    }
  }
}
