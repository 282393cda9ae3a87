/*
 * Orders achievement models by descending progress; null progress sorts last, and any other
 * element type throws ClassCastException.
 */
package com.mimevik.app.controller.adapter

import com.mimevik.app.model.AchievementProgressModel
import java.util.Comparator

class ProgressComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((second as AchievementProgressModel).progress,
                (first as AchievementProgressModel).progress)
    }
}
