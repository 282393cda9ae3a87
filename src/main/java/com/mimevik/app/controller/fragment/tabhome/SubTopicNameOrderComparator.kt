/*
 * Compares two sub-topics by name(), passing o1's before o2's to ViewUtils.compareValues.
 */
package com.mimevik.app.controller.fragment.tabhome

import extensions.ViewUtils
import com.mimevik.app.model.SubTopicModel
import java.util.Comparator

class SubTopicNameOrderComparator : Comparator<SubTopicModel> {
    override fun compare(o1: SubTopicModel, o2: SubTopicModel) =
        ViewUtils.compareValues(o1.name(), o2.name())
}
