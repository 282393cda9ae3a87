package com.mimevik.app.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Space in a list: [spacing] between neighbouring items along the list, [startSpacing] before the
 * first and [endSpacing] after the last, and [verticalSpacing] above and below every item.
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    var startSpacing = 0
    var endSpacing = 0
    var verticalSpacing = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = state.itemCount - 1
        val before = if (position == 0) startSpacing else spacing
        val after = if (position == last) endSpacing else 0
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) {
            outRect.set(before, verticalSpacing, after, verticalSpacing)
        } else {
            outRect.set(0, before + verticalSpacing, 0, after + verticalSpacing)
        }
    }
}
