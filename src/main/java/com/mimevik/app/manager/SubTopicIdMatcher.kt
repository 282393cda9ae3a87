/*
 * A predicate that is true when a sub-topic's id equals the held model's id, for find and filter
 * style calls.
 */
package com.mimevik.app.manager

import com.mimevik.app.model.SubTopicModel

class SubTopicIdMatcher(val model: SubTopicModel) : (SubTopicModel) -> Boolean {
    override fun invoke(subTopic: SubTopicModel): Boolean = subTopic.id == model.id
}
