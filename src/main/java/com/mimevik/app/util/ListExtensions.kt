package com.mimevik.app.util

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * A copy of the list where every element the predicate matches is the given item instead; the
 * others keep their places.
 */
fun <T> replaceMatching(item: T, list: List<T>, predicate: (T) -> Boolean): List<T> =
    list.map { if (predicate(it)) item else it }

/**
 * Lists that are refreshed in place (a class replaced after its details changed) rebind rows
 * without the change cross-fade.
 */
fun setUpRecyclerView(recyclerView: RecyclerView) {
    (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}
