/*
 * Sorts sub-topics by their name() values, giving first's name and then second's to
 * ViewUtils.compareValues.
 */
package com.mimevik.app.controller.fragment.tabhome

import extensions.ViewUtils
import com.mimevik.app.model.SubTopicModel
import java.util.Comparator

class SubTopicNameSortComparator : Comparator<SubTopicModel> {
    override fun compare(first: SubTopicModel, second: SubTopicModel) =
        ViewUtils.compareValues(first.name(), second.name())
}
