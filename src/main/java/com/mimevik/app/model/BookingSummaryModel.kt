package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** The user's booking counts (GET /mobile/v4/booking/summary), stored under "booking_summary". */
data class BookingSummaryModel(
    @SerializedKey("upcoming_count") val upcoming: Int? = null,
    @SerializedKey("waitlist_count") val waitlisted: Int? = null,
) : Serializable
