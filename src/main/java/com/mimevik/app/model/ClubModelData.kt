package com.mimevik.app.model

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.storage.constant.CountryDataStorage
import serialization.SerializedKey
import java.util.Locale

/** A club (gym) of the brand in one country. The lookup by id is in ClubModel.kt. */
data class ClubModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("country_code") var countryCode: String? = null,
    @SerializedKey("brand_code") val brandCode: String? = null,
    @SerializedKey("address") val address: String? = null,
    @SerializedKey("room") val room: String? = null,
    @SerializedKey("latitude") val latitude: Double? = null,
    @SerializedKey("longitude") val longitude: Double? = null,
    /** IANA zone id, e.g. "Asia/Singapore"; class times are shown in it. */
    @SerializedKey("timezone") val timezone: String? = null,
    @SerializedKey("phone_number") val clubPhoneNumber: String? = null,
    @SerializedKey("web_link") val clubWebLink: String? = null,
    @SerializedKey("opening_times") val clubOpeningTimes: List<String>? = null,
    /** Whether day passes of this club can be bought in the app. */
    @SerializedKey("allow_checkout") val allowCheckout: Boolean? = null,
    @SerializedKey("favorite") private var isFavorite: Boolean? = null,
) : CountryDataStorage.SearchableItem() {

    /** The same id, under the name the club lookup uses. */
    val clubId: Int? get() = id

    override fun name(): String? = name

    fun favorite(): Boolean = isFavorite == true

    fun setFavorite(favorite: Boolean) {
        isFavorite = favorite
    }

    /** Name for analytics: trimmed, lower case, runs of non-alphanumerics as one "_"; "unknown" without a name. */
    fun analyticsName(): String =
        name?.trim()?.lowercase(Locale.ROOT)?.replace(Regex("[^a-z0-9]+"), "_")?.trim('_')
            ?.takeIf { it.isNotEmpty() } ?: "unknown"

    /** The brand's club icon, drawable "icon_club_<brand code>", or null when the app has none. */
    fun iconDrawable(context: Context?): Drawable? {
        if (context == null) return null
        val brand = brandCode?.lowercase(Locale.ROOT) ?: return null
        val id = context.resources.getIdentifier("icon_club_$brand", "drawable", context.packageName)
        return if (id != 0) ContextCompat.getDrawable(context, id) else null
    }

    /** The brand's club name colour, colour "club_text_<brand code>", else the default text colour. */
    fun textColor(context: Context, resources: Resources): Int {
        val brand = brandCode?.lowercase(Locale.ROOT)
        val id = brand?.let { resources.getIdentifier("club_text_$it", "color", context.packageName) } ?: 0
        return ContextCompat.getColor(context, if (id != 0) id else R.color.defaultTextColor)
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
