/*
 * Compares CountryModel items by name with the delegate, using the empty string for a null name.
 */
package com.mimevik.app.controller.activity

import com.mimevik.app.model.CountryModel
import java.util.Comparator

class NullSafeCountryNameComparator<T>(val delegate: Comparator<String>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        delegate.compare((o1 as CountryModel).name ?: "", (o2 as CountryModel).name ?: "")
}
