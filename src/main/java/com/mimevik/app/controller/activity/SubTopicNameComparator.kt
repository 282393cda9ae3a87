/*
 * Compares SubTopicModel items by name with the delegate, putting the activity's localized unknown
 * string in place of a null name, so nameless items sort as if they had that name.
 */
package com.mimevik.app.controller.activity

import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.SubTopicModel
import java.util.Comparator

class SubTopicNameComparator<T>(val delegate: Comparator<String>, val activity: ParentAppCompatActivity) :
    Comparator<T> {
    override fun compare(o1: T, o2: T): Int = delegate.compare(
        (o1 as SubTopicModel).name()
            ?: activity.getString(R.string.unknown), (o2 as SubTopicModel).name()
            ?: activity.getString(R.string.unknown)
    )
}
