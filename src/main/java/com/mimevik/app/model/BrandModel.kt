package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** The brand's mandatory data (GET by brand code), stored under "brand". */
data class BrandModel(
    @SerializedKey("code") val code: String? = null,
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("topic_groups") val topicGroups: List<TopicGroupModel>? = null,
) : Serializable
