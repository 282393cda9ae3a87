package com.mimevik.app.model.responses

import serialization.SerializedKey
import java.io.Serializable

/** Answer of a class reservation before payment: the id of the reservation the checkout pays for, and when
 * (epoch seconds) the place stops being held. */
data class ReserveClassResponse(
    @SerializedKey("reserved_for") val reservedFor: String? = null,
    @SerializedKey("reserved_until") val reservedUntil: Long? = null,
) : Serializable
