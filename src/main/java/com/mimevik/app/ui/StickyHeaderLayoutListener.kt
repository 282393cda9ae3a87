package com.mimevik.app.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.adapter.BookableAdapter

/**
 * Lays the sticky header out at the list's width once the list itself has a size, then stops
 * listening.
 */
class StickyHeaderLayoutListener(
    private val recyclerView: RecyclerView,
    private val headerViewHolder: BookableAdapter.HeaderViewHolder
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (recyclerView.width == 0) return
        layoutHeader(recyclerView, headerViewHolder.itemView)
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    companion object {
        /** Measures and lays the header out across the list's width, at its own height. */
        @JvmStatic
        fun layoutHeader(parent: RecyclerView, header: View) {
            val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
            val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, header.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT)
            val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, header.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
            header.measure(childWidth, childHeight)
            header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        }
    }
}
