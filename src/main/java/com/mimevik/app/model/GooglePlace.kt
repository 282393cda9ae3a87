package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** An address picked from the places search, with its coordinates when the place has them. */
data class GooglePlace(
    @SerializedKey("address") val address: String? = null,
    @SerializedKey("latitude") val latitude: Double? = null,
    @SerializedKey("longitude") val longitude: Double? = null,
) : Serializable
