package com.mimevik.app.controller.fragment.tabhome.main

import android.view.ViewTreeObserver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.fitnessfirst.R

class PullToRefreshScrollListener(val fragment: HomeTabMainFragment) : ViewTreeObserver.OnScrollChangedListener {
  override fun onScrollChanged() {
    // With no view or no refresh layout yet, nothing changes.
    val v = fragment.view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
    if (v != null) {
      // A null scrollContent counts as offset 0, so refresh stays enabled.
      val sv = fragment.scrollContent
      // Pull-to-refresh is only allowed while the content is scrolled to the top
      val scrolledToTop = (sv?.scrollY ?: 0) == 0
      v.isEnabled = scrolledToTop
    }
  }
}
