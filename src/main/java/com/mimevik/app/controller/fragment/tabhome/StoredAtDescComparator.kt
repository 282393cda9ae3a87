/*
 * Passes second's storedAt before first's to ViewUtils.compareValues, reversing the order a plain
 * comparison would give.
 */
package com.mimevik.app.controller.fragment.tabhome

import extensions.ViewUtils
import com.mimevik.app.model.interfaces.HasStoredAt
import java.util.Comparator

class StoredAtDescComparator : Comparator<HasStoredAt> {
    override fun compare(first: HasStoredAt, second: HasStoredAt) =
        ViewUtils.compareValues(second.storedAt, first.storedAt)
}
