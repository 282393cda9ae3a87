package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.model.interfaces.HasStoredAt
import serialization.SerializedKey
import java.util.Locale

/** A topic (family of class programmes) of a country, with its sub-topics. */
data class TopicModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("country_code") val countryCode: String? = null,
    @SerializedKey("picture") val picture: String? = null,
    @SerializedKey("sub_topics") var subTopics: List<SubTopicModel>? = null,
    /** Shown first in the home carousel; set by the app, not by the backend. */
    @SerializedKey("featured") var featured: Boolean? = null,
    @SerializedKey("favorite") private var isFavorite: Boolean? = null,
) : HasStoredAt() {

    fun name(): String? = name

    fun favorite(): Boolean = isFavorite == true

    fun setFavorite(favorite: Boolean) {
        isFavorite = favorite
    }

    /** The app's own picture, drawable "topic_img_<brand>_<id>", or 0 when there is none. */
    fun imageId(context: Context, brand: String): Int =
        context.resources.getIdentifier("topic_img_${brand.lowercase(Locale.ROOT)}_$id", "drawable", context.packageName)

    companion object {
        private const val serialVersionUID = 1L
    }
}
