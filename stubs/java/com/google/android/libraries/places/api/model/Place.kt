// Stand-in for the Places SDK's models (see Places.kt): plain holders of what a Places answer carries.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle

/** A point on the map, as the Places answer gives it. */
data class LatLng(val latitude: Double, val longitude: Double)

class Place(val id: String?, val name: String?, val address: String?, val latLng: LatLng?) {
    enum class Field { ID, NAME, LAT_LNG, ADDRESS }
}

enum class TypeFilter { ADDRESS, CITIES, ESTABLISHMENT, GEOCODE, REGIONS }

class AutocompleteSessionToken private constructor(private val id: String) {
    override fun toString() = id

    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken(java.util.UUID.randomUUID().toString())
    }
}

class AutocompletePrediction(val placeId: String, private val primaryText: String, private val secondaryText: String) {
    fun getPrimaryText(style: CharacterStyle?): SpannableString = styled(primaryText, style)
    fun getSecondaryText(style: CharacterStyle?): SpannableString = styled(secondaryText, style)
    fun getFullText(style: CharacterStyle?): SpannableString = styled("$primaryText, $secondaryText", style)

    private fun styled(text: String, style: CharacterStyle?) = SpannableString(text).apply {
        if (style != null) setSpan(style, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
