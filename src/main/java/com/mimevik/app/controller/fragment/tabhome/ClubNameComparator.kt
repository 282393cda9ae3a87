/*
 * Orders clubs by name by passing the two name() values to ViewUtils.compareStrings.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.model.ClubModel
import extensions.ViewUtils

internal class ClubNameComparator : Comparator<ClubModel> {
    override fun compare(lhs: ClubModel, rhs: ClubModel): Int {
        return ViewUtils.compareStrings(lhs.name(), rhs.name())
    }
}
