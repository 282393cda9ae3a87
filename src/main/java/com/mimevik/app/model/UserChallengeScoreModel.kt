package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** One leaderboard row of a challenge: the participant and their points. */
data class UserChallengeScoreModel(
    @SerializedKey("user") val user: UserModel? = null,
    @SerializedKey("earned_points") val earnedPoints: Int? = null,
) : Serializable
