/*
 * Holds a joinable challenge whose start and end are epoch seconds and turns those times into a
 * day count and display dates. daysLeft reads the current clock, and the four date methods format
 * through the device's locale date formats, long for details and short for the leaderboard. Each
 * date method returns null when the context or the time is missing.
 */
package com.mimevik.app.model

import android.content.Context
import android.text.format.DateFormat
import serialization.SerializedKey
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/** A challenge members can join; start and end are epoch seconds. */
data class ChallengeModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("description") val description: String? = null,
    @SerializedKey("joined") var joined: Boolean? = null,
    @SerializedKey("joinable") val joinable: Boolean? = null,
    @SerializedKey("start_date") val startDate: Long? = null,
    @SerializedKey("end_date") val endDate: Long? = null,
) : Serializable {

    /** Whole days until the end, rounded up; 0 once ended or without an end. */
    fun daysLeft(): Int {
        // Seconds times 1000 gives milliseconds to compare with the clock. For example, an end 36
        // hours ahead leaves 1.5 days, which rounds up to 2.
        val left = (endDate ?: return 0) * 1000 - System.currentTimeMillis()
        return if (left <= 0) 0 else ceil(left.toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()
    }

    private fun longDate(context: Context?, time: Long?): String? =
        if (context == null || time == null) null else DateFormat.getLongDateFormat(context).format(Date(time * 1000))

    private fun shortDate(context: Context?, time: Long?): String? =
        if (context == null || time == null) null else DateFormat.getDateFormat(context).format(Date(time * 1000))

    fun detailsStartDate(context: Context?): String? = longDate(context, startDate)
    fun detailsEndDate(context: Context?): String? = longDate(context, endDate)
    fun leaderboardStartDate(context: Context?): String? = shortDate(context, startDate)
    fun leaderboardEndDate(context: Context?): String? = shortDate(context, endDate)
}
