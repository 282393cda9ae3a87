package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** The user's marketing consent: messages from the brand, and sharing details with third parties. */
data class NotificationPreferencesModel(
    @SerializedKey("marketing_from_brand") val marketingFromBrand: Boolean? = null,
    @SerializedKey("marketing_third_party") val marketingThirdParty: Boolean? = null,
) : Serializable
