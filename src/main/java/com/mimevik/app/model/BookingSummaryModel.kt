package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/**
 * The user's booking counts (GET /mobile/v4/booking/summary), stored under "booking_summary", and
 * the club and first instructor of the latest booking (the home quick search offers them).
 */
data class BookingSummaryModel(
    @SerializedKey("upcoming_count") val upcoming: Int? = null,
    @SerializedKey("waitlist_count") val waitlisted: Int? = null,
    @SerializedKey("club_id") val clubId: Int? = null,
    @SerializedKey("instructor_id") val instructorId: Int? = null,
) : Serializable
