package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** The user's loyalty tier and progress towards the next one. */
data class GamificationModel(
    @SerializedKey("tier") val tier: Tier? = null,
    /** Progress to the next tier, 0 to 100. */
    @SerializedKey("progress") val progress: Int? = null,
    /** Visits (club sessions and attended classes) counted towards the next tier. */
    @SerializedKey("visits") val rawProgress: Int? = null,
) : Serializable {

    data class Tier(
        /** Display name, e.g. "Tier 2". */
        @SerializedKey("name") val name: String? = null,
        /** Visits needed for the next tier (none at the top tier). */
        @SerializedKey("next_tier_visits") val swipeUp: Int? = null,
    ) : Serializable
}
