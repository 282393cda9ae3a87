package com.mimevik.app.model.responses

import serialization.SerializedKey
import java.io.Serializable

/** Answer of a class reservation before payment: the id of the reservation the checkout pays for. */
data class ReserveClassResponse(
    @SerializedKey("reserved_for") val reservedFor: String? = null,
) : Serializable
