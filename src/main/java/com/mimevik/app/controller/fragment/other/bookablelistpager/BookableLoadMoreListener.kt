package com.mimevik.app.controller.fragment.other.bookablelistpager

import androidx.recyclerview.widget.LinearLayoutManager

import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.ui.EndlessScrollListener

class BookableLoadMoreListener(
    layoutMan: LinearLayoutManager,
    private val fragment: BookableListPagerFragment<TabLayoutViewModel, TabLayoutFragment<*>, BookableListPagerViewModel>
) : EndlessScrollListener(layoutMan) {
    /**
     * This is called as scrolling nears the end of the list. It does nothing while the fragment
     * has no view model.
     */
    override fun onLoadMore() {
        fragment.viewModel?.loadNextPage()
    }
}
