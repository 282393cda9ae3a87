/*
 * Moves the fragment's view pager to the stored position when run, and does nothing if the
 * fragment currently has no view.
 */
package com.mimevik.app.controller.fragment.other.tablayout

import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LockableViewPager

class SelectPageRunnable(private val fragment: TabLayoutFragment<*>, private val position: Int) : Runnable {
  override fun run() {
    fragment.view?.findViewById<LockableViewPager>(R.id.viewPager)?.setCurrentItem(position)
  }
}
