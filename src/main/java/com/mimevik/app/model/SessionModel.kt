package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.model.interfaces.Timeable
import serialization.SerializedKey
import java.io.Serializable

/** A visit of the user to a club (GET /mobile/v4/user/sessions): check-in and check-out times. */
data class SessionModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("club") val club: ClubModel? = null,
    @SerializedKey("check_in") val checkIn: Long? = null,
    @SerializedKey("check_out") val checkOut: Long? = null,
) : Timeable, Serializable {

    @Transient
    override var headerPosition: Int = 0

    override fun startTime(): Long = checkIn ?: 0L

    override fun timeZone(context: Context?): String? = club?.timezone
}
