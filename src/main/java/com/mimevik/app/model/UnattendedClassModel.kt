package com.mimevik.app.model

import android.content.Context
import serialization.SerializedKey
import java.io.Serializable

/** A booked class that counted as a penalty strike (cancelled too late or not attended). */
data class UnattendedClassModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("brand_code") val brandCode: String? = null,
    /** Start and end, seconds since the epoch. */
    @SerializedKey("time_start") val timeStart: Long? = null,
    @SerializedKey("time_end") val timeEnd: Long? = null,
    @SerializedKey("club") val club: ClubModel? = null,
    @SerializedKey("strike_type") val strikeType: StrikeType? = null,
) : Serializable {

    enum class StrikeType {
        @SerializedKey("late_cancellation") LATE_CANCELLATION,
        @SerializedKey("no_show") NO_SHOW,
    }

    fun name(): String? = name

    fun startTime(): Long = timeStart ?: 0L

    fun endTime(): Long = timeEnd ?: 0L

    /** The club's time zone; class times are shown in it. */
    fun timeZone(context: Context?): String? = club?.timezone

    /** The class's club; an empty club when the answer had none. */
    fun club(context: Context?): ClubModel = club ?: ClubModel()
}
