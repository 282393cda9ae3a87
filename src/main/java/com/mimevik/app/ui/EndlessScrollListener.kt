package com.mimevik.app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled down to its last few rows. A listener that
 * was replaced is disabled, so a late scroll event can't load a page twice.
 */
abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    var disabled = false

    // Rows there were when the last page was asked for; a page is asked for once per growth.
    private var previousTotal = 0
    private var loading = false

    abstract fun onLoadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (disabled || dy <= 0) return
        val total = layoutManager.itemCount
        if (total < previousTotal) previousTotal = 0
        if (loading && total > previousTotal) loading = false
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (!loading && lastVisible >= total - VISIBLE_THRESHOLD) {
            loading = true
            previousTotal = total
            onLoadMore()
        }
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 5
    }
}
