/*
 * Orders country search items by their name() values, handing first's name and then second's to
 * ViewUtils.compareValues for the result.
 */
package com.mimevik.app.controller.fragment.tabhome

import extensions.ViewUtils
import com.mimevik.app.util.storage.constant.CountryDataStorage
import java.util.Comparator

class CountryNameComparator : Comparator<CountryDataStorage.SearchableItem> {
    override fun compare(first: CountryDataStorage.SearchableItem, second: CountryDataStorage.SearchableItem) =
        ViewUtils.compareValues(first.name(), second.name())
}
