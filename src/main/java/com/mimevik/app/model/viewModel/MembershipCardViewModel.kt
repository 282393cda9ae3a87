package com.mimevik.app.model.viewModel

import android.graphics.drawable.Drawable
import cg.c_2

/**
 * selected is the only var, so a card's selection can change in place.
 */
open class MembershipCardViewModel
    (
    @c_2("name") val name: String?,
    @c_2("membershipIconDrawable") val membershipIconDrawable: Drawable?,
    @c_2("membershipIdValue") val membershipIdValue: String,
    @c_2("brandCode") val brandCode: String,
    @c_2("selected") var selected: Boolean,
    @c_2("membershipCountryValue") val membershipCountryValue: String
)
