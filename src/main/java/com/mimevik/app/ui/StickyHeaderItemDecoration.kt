package com.mimevik.app.ui

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.adapter.BookableAdapter

/**
 * Keeps the header of the topmost row drawn at the top of the list; the next header pushes it
 * up as it arrives.
 */
class StickyHeaderItemDecoration<A : BookableAdapter>(val adapter: A) : RecyclerView.ItemDecoration() {

    /** The header shown now (its index in the list), -1 before any. */
    var headerPosition = -1
    var currentHeader: View? = null
    var headerViewHolder: BookableAdapter.HeaderViewHolder? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION) return
        val position = adapter.getHeaderPositionForItem(topPosition)
        if (position < 0) return
        val holder = headerViewHolder ?: return
        if (position != headerPosition) {
            adapter.bindHeaderViewHolder(holder, position)
            headerPosition = position
            currentHeader = holder.itemView
            StickyHeaderLayoutListener.layoutHeader(parent, holder.itemView)
        }
        val header = currentHeader ?: return
        // The next header, when it reaches the sticky one, pushes it up.
        var offset = 0f
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition != RecyclerView.NO_POSITION && adapter.getHeaderPositionForItem(childPosition) == childPosition) {
                if (child.top in 1 until header.height) offset = (child.top - header.height).toFloat()
                break
            }
        }
        c.save()
        c.translate(0f, offset)
        header.draw(c)
        c.restore()
    }
}
