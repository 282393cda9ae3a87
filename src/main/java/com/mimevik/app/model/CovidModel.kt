/*
 * Gson maps the JSON fields id, country_code, brand_code and enable onto this class, and each
 * field stays null when the JSON omits it.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName

data class CovidModel constructor(
    @field:SerializedName("id") val id: Int? = null,
    @field:SerializedName("country_code") val countryCode: String? = null,
    @field:SerializedName("brand_code") val brandCode: String? = null,
    @field:SerializedName("enable") val enable: Boolean? = null
)
