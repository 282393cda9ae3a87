package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.util.storage.constant.CountryDataStorage
import serialization.SerializedKey
import java.util.Locale

/** A class programme (e.g. one kind of class) inside a topic. */
data class SubTopicModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("country_code") val countryCode: String? = null,
    @SerializedKey("picture") val picture: String? = null,
    @SerializedKey("favorite") private var isFavorite: Boolean? = null,
) : CountryDataStorage.SearchableItem() {

    override fun name(): String? = name

    fun favorite(): Boolean = isFavorite == true

    fun setFavorite(favorite: Boolean) {
        isFavorite = favorite
    }

    /** The app's own picture, drawable "subtopic_img_<brand>_<id>", or 0 when there is none. */
    fun imageId(context: Context, brand: String): Int =
        context.resources.getIdentifier("subtopic_img_${brand.lowercase(Locale.ROOT)}_$id", "drawable", context.packageName)

    companion object {
        private const val serialVersionUID = 1L
    }
}
