package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** One backend setting (a key of SettingManager.SETTINGS) for a brand and country. */
data class SettingModel(
    @SerializedKey("key") val key: String? = null,
    @SerializedKey("value") val value: String? = null,
    @SerializedKey("brand_code") val brandCode: String? = null,
    @SerializedKey("country_code") val countryCode: String? = null,
) : Serializable
