package com.mimevik.app.model

import com.mimevik.app.util.storage.constant.CountryDataStorage
import serialization.SerializedKey

/** An instructor teaching classes in a country. */
data class InstructorModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("country_code") var countryCode: String? = null,
    @SerializedKey("avatar") private val avatar: String? = null,
    @SerializedKey("favorite") private var isFavorite: Boolean? = null,
) : CountryDataStorage.SearchableItem() {

    override fun name(): String? = name

    /** URL of the portrait, or null when there is none (blank counts as none). */
    fun getAvatar(): String? = avatar?.takeIf { it.isNotBlank() }

    fun favorite(): Boolean = isFavorite == true

    fun setFavorite(favorite: Boolean) {
        isFavorite = favorite
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
