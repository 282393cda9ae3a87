/*
 * Base for a screen that shows a tab strip above a pager; a subclass supplies the view model and
 * builds each page fragment. observeViewModel links the view model's live values to the view:
 * loader, tab list, swipe lock, tab strip visibility and selected position. Selecting a tab first
 * writes the position back to the view model, then moves the tab strip and the pager. Each view
 * lookup is by id on the current view, so every step quietly does nothing while the view is
 * absent.
 */
package com.mimevik.app.controller.fragment.other.tablayout

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.FullWidthScrollableTabLayout
import com.mimevik.app.ui.LockableViewPager

abstract class TabLayoutFragment<VIEWMODEL : TabLayoutViewModel> : BackableNamedFragment() {

  companion object {
    const val INITIAL_POSITION = 0
  }

  abstract fun getViewModel(): VIEWMODEL?
  abstract fun createPageFragment(position: Int): Fragment

  /**
   * Created on first use with the child fragment manager, so the page fragments belong to this
   * fragment; the same adapter is reused whenever tabs are resubmitted.
   */
  val pagerAdapter by lazy {
    TabPagerAdapter(childFragmentManager)
  }

  inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Zero while there is no view model or no tab list yet, so the pager shows no pages.
     */
    override fun getCount(): Int {
      return getViewModel()?.tabs?.value?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence {
      return ""
    }

    override fun getItem(position: Int): Fragment {
      return createPageFragment(position)
    }

  }

  /**
   * Uses viewLifecycleOwner, so it must be called while the fragment has a view; the observers
   * stop when the view is destroyed.
   */
  fun observeViewModel() {
    val viewModel = getViewModel() ?: return
    //show loader
    viewModel.showLoader.observe(
      viewLifecycleOwner,
      { showLoader ->
        if (showLoader == 0) {
          view?.findViewById<LinearLayout>(R.id.loadingWrapper)?.setVisibility(View.GONE)
        } else {
          view?.findViewById<LinearLayout>(R.id.loadingWrapper)?.setVisibility(View.VISIBLE)
        }
      })
    //show tabs
    viewModel.tabs.observe(
      viewLifecycleOwner,
      {
        // Both this observer and tabLayoutVisibility set the same wrapper, so whichever emits last
        // decides whether it is shown.
        if (it.isEmpty()) {
          actualizeTabLayoutVisibility(View.GONE)
        } else {
          actualizeTabLayoutVisibility(View.VISIBLE)
          tabsObserver.onChanged(it)
        }
      })
    //enable or disable swiping
    viewModel.tabsSwipeable.observe(
      viewLifecycleOwner,
      { isSwipeable ->
        val viewPager = view?.findViewById<LockableViewPager>(R.id.viewPager)
        viewPager?.isSwipePagingEnabled = isSwipeable
      })
    //update tab layout visibility
    viewModel.tabLayoutVisibility.observe(
      viewLifecycleOwner,
      { visibility -> actualizeTabLayoutVisibility(visibility) })
    //select the current tab
    viewModel.currentTabPosition.observe(viewLifecycleOwner, { selectTab(it) })
  }

  /** Builds the tabs, their pages and the tab and page sync. */
  private val tabsObserver = LoaderObserver(6, this)

  private fun submitTabTitles(tabTitles: List<String>) {
    view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)?.apply {
      // Clearing first keeps repeated submissions from adding duplicate tabs.
      removeAllTabs()
      for (tabTitle in tabTitles) {
        addTab(newTab().setText(tabTitle))
      }
    }
    view?.findViewById<LockableViewPager>(R.id.viewPager)?.adapter = pagerAdapter
  }

  private fun actualizeTabLayoutVisibility(visibility: Int) {
    view?.findViewById<ViewGroup>(R.id.tabLayoutWrapper)?.visibility = visibility
  }

  fun selectTab(position: Int) {
    // The view model ignores an unchanged position, so when the currentTabPosition observer calls
    // this with 2 already stored, nothing is emitted again and no loop starts.
    getViewModel()?.onTabPositionChanged(position)
    view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)?.selectTab(view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)?.getTabAt(position), true)
    view?.findViewById<LockableViewPager>(R.id.viewPager)?.setCurrentItem(position, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<TextView>(R.id.toolbarTitle)?.text = getViewModel()?.pageTitle
  }
}
