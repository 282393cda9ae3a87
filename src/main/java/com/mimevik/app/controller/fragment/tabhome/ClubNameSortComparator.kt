/*
 * Orders clubs by their name() values through ViewUtils.compareStrings, the same rule
 * ClubNameComparator uses.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.model.ClubModel
import extensions.ViewUtils

internal class ClubNameSortComparator : Comparator<ClubModel> {
    override fun compare(lhs: ClubModel, rhs: ClubModel): Int {
        return ViewUtils.compareStrings(lhs.name(), rhs.name())
    }
}
