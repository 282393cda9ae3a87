package com.mimevik.app.controller.adapter

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

/**
 * Sizes a topic card before its first draw: a featured card (view type 2) spans the list's width,
 * a standard card half of it, both at the same height ratio. It then removes itself and reloads
 * the background for the final size.
 */
class CardPreDrawListener(
    private val itemView: View,
    private val viewType: Int,
    private val holder: TopicCardAdapter.TopicCardViewHolder,
    private val parent: ViewGroup
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        itemView.viewTreeObserver.removeOnPreDrawListener(this)
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        if (width <= 0) return true
        val cardWidth = if (viewType == 2) width else width / 2
        val params = itemView.layoutParams as? RecyclerView.LayoutParams ?: return true
        params.width = cardWidth
        params.height = (cardWidth * HEIGHT_RATIO).toInt()
        itemView.layoutParams = params
        holder.loadBackgroundImage()
        return false
    }

    private companion object {
        const val HEIGHT_RATIO = 0.56
    }
}
