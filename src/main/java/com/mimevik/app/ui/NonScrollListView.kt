package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * A list that is as tall as all its rows and does not scroll by itself, for short lists inside a
 * scrolling page or dialog.
 */
class NonScrollListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The largest height a measure spec can carry, so every row is measured and laid out.
        val fullHeight = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, fullHeight)
        layoutParams?.height = measuredHeight
    }
}
