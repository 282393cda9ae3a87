package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/**
 * The user's booking penalty: strikes (unattended classes) in the rolling window and, while
 * active, the suspension period. Dates are epoch seconds.
 */
data class PenaltyModel(
    @SerializedKey("active") val active: Boolean? = null,
    @SerializedKey("unattended") val unattended: Int? = null,
    @SerializedKey("start_at") val startAt: Long? = null,
    @SerializedKey("end_at") val endAt: Long? = null,
    @SerializedKey("timezone") val timezone: String? = null,
    @SerializedKey("classes") val classes: List<UnattendedClassModel>? = null,
) : Serializable {

    fun startAt(): Long? = startAt

    fun endAt(): Long? = endAt

    /** Whole days left until the suspension ends, rounded up; 0 when it has ended or has no end. */
    fun daysLeft(): Int = daysLeft(System.currentTimeMillis())

    internal fun daysLeft(now: Long): Int {
        val end = endAt ?: return 0
        val left = end * 1000 - now
        if (left <= 0) return 0
        return ceil(left.toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()
    }
}
