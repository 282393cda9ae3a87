/*
 * An open membership card model that carries a display name, an optional icon drawable, a
 * membership id, a brand code and a country, plus a mutable selected flag that callers can change
 * in place.
 */
package com.mimevik.app.model.viewModel

import android.graphics.drawable.Drawable
import serialization.SerializedKey

open class MembershipCardViewModel
    (
    @SerializedKey("name") val name: String?,
    @SerializedKey("membershipIconDrawable") val membershipIconDrawable: Drawable?,
    @SerializedKey("membershipIdValue") val membershipIdValue: String,
    @SerializedKey("brandCode") val brandCode: String,
    @SerializedKey("selected") var selected: Boolean,
    @SerializedKey("membershipCountryValue") val membershipCountryValue: String
)
