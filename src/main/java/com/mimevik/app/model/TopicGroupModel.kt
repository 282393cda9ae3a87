package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** A named group of topics, one tab of the search results. */
data class TopicGroupModel(
    @SerializedKey("key") val key: String? = null,
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("topic_ids") val topicIds: List<Int>? = null,
    @SerializedKey("topics") val topics: List<TopicModel>? = null,
) : Serializable
