/*
 * Connects an endless-scroll listener to the pager fragment, asking its view model for the next
 * page when more is requested.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager

import androidx.recyclerview.widget.LinearLayoutManager

import com.mimevik.app.ui.EndlessScrollListener

class BookableLoadMoreListener(
    layoutMan: LinearLayoutManager,
    private val fragment: BookableListPagerFragment<*, *, *>
) : EndlessScrollListener(layoutMan) {
    override fun onLoadMore() {
        fragment.viewModel?.loadNextPage()
    }
}
