package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** A country the brand operates in. The lookup by code is in CountryModel.kt. */
data class CountryModel(
    /** ISO code in lower case, e.g. "sg"; it is the app's country_code. */
    @SerializedKey("code") val code: String? = null,
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("favorite") private var isFavorite: Boolean? = null,
) : Serializable {

    fun favorite(): Boolean = isFavorite == true

    companion object {
        private const val serialVersionUID = 1L
    }
}
