package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** The user's progress (0 to 100) on one achievement, stored in the "achievements" list. */
data class AchievementProgressModel(
    @SerializedKey("achievement") val achievement: Achievement? = null,
    @SerializedKey("progress") val progress: Int? = null,
    /** How many times the condition is met so far (the count behind progress). */
    @SerializedKey("raw_progress") val rawProgress: Int? = null,
) : Serializable {

    data class Achievement(
        @SerializedKey("id") val id: Int? = null,
        @SerializedKey("name") val name: String? = null,
        @SerializedKey("description") val description: String? = null,
        /** Level of the achievement; 0 or less when it has none. */
        @SerializedKey("tier") val tier: Int? = null,
        @SerializedKey("badge") val badge: Badge? = null,
        /** How many times the condition must be met, as the backend sends it (a number as text). */
        @SerializedKey("condition_value") private val conditionValue: String? = null,
    ) : Serializable {
        /** The condition count as a number; 0 when missing or not a whole number. */
        fun conditionValue(): Int = conditionValue?.trim()?.toIntOrNull() ?: 0
    }

    /** The badge image set, drawables "badge_foreground_<name>" and the like. */
    data class Badge(@SerializedKey("name") val name: String? = null) : Serializable
}
