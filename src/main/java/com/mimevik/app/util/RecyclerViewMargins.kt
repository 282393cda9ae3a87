package com.mimevik.app.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Gives the list a top margin of 24 dp, the spacing used around the cards of the lists it holds. */
fun RecyclerView.setupTopMargin() {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.topMargin = AppUtils.dpToPx(context, 24)
        layoutParams = it
    }
}

/** Removes every item decoration, so decorations added again never stack. */
fun RecyclerView.clearDecorations() {
    while (itemDecorationCount > 0) removeItemDecorationAt(0)
}
