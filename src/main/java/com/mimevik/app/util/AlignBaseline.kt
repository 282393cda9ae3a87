package com.mimevik.app.util

import android.widget.TextView

/**
 * Moves this label vertically so that its text baseline lines up with [other]'s, once both are
 * laid out. Both labels must share a parent row for the offsets to compare. A null [other] leaves
 * the label where it is.
 */
fun TextView.alignBaseline(other: TextView?) {
    other ?: return
    post {
        val offset = (other.top + other.baseline) - (top + baseline)
        translationY = offset.toFloat()
    }
}
