package com.mimevik.app.controller.fragment.tabhome

import extensions.ViewUtils
import com.mimevik.app.util.storage.constant.CountryDataStorage
import java.util.Comparator

class StoredAtDescComparator<T> : Comparator<CountryDataStorage.SearchableItem> {
    /**
     * The arguments are swapped so the most recently stored items sort first.
     */
    override fun compare(first: CountryDataStorage.SearchableItem, second: CountryDataStorage.SearchableItem) =
        ViewUtils.compareValues(second.storedAt, first.storedAt)
}
