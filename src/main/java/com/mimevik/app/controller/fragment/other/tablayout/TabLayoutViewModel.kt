/*
 * Holds what a tab screen shows: tab titles, tab strip visibility, swipe lock, a reload flag, the
 * selected position and a loader value. Each value has a mutable holder and a read-only view for
 * the fragment; it starts with the strip visible, swiping on, INITIAL_POSITION selected and the
 * loader at 0.
 */
package com.mimevik.app.controller.fragment.other.tablayout

import android.app.Application
import android.content.res.Resources
import android.view.View
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.android.volley.RequestQueue

abstract class TabLayoutViewModel(
  application: Application,
  val requestQueue: RequestQueue,
  r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

  open val _tabs: MutableLiveValue<List<String>> = MutableLiveValue()

  /**
   * Lazy, so an overriding _tabs in a subclass is read after that subclass has set it, not during
   * this constructor.
   */
  val tabs: ObservableLiveData<List<String>> by lazy {
    _tabs
  }

  open val _tabLayoutVisibility = MutableLiveValue<Int>().apply { value = View.VISIBLE }

  val tabLayoutVisibility: ObservableLiveData<Int> by lazy {
    _tabLayoutVisibility
  }

  val _tabsSwipeable = MutableLiveValue<Boolean>().apply { value = true }

  val tabsSwipeable: ObservableLiveData<Boolean> = _tabsSwipeable

  val _reloadPagerFragments = MutableLiveValue<Boolean>()

  val reloadPagerFragments: ObservableLiveData<Boolean> = _reloadPagerFragments

  val _currentTabPosition = MutableLiveValue<Int>().apply { value = TabLayoutFragment.INITIAL_POSITION }
  val currentTabPosition: ObservableLiveData<Int> = _currentTabPosition

  val _showLoader = MutableLiveValue<Int>().apply { value = 0 }

  val showLoader: ObservableLiveData<Int> = _showLoader

  abstract val pageTitle: String?

  fun onTabPositionChanged(position: Int) {
    // Writes only when the position really changes.
    if (_currentTabPosition.value != position) {
      _currentTabPosition.value = position
    }
  }

}
