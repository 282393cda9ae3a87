/*
 * On each scroll change, enables the pullToRefresh layout at scrollY 0 and disables it lower down;
 * missing scroll content counts as 0, which keeps it enabled.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.ViewTreeObserver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.fitnessfirst.R

class SwipeRefreshScrollListener(val fragment: HomeTabMainFragment) : ViewTreeObserver.OnScrollChangedListener {
  override fun onScrollChanged() {
    val v = fragment.view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
    if (v != null) {
      val sv = fragment.scrollContent
      val z = (sv?.scrollY ?: 0) == 0
      v.isEnabled = z
    }
  }
}
