/*
 * Wraps an existing membership card view model with an optional QR code image, passing the card's
 * six fields to the parent constructor.
 */
package com.mimevik.app.model.viewModel

import android.graphics.drawable.Drawable

import serialization.SerializedKey

/**
 * qrCodeImage defaults to null, so the wrapper can be built before any QR drawable is available.
 */
open class MembershipCardWithQrCodeViewModel(
        membershipCardViewModel: MembershipCardViewModel,
        @SerializedKey("qrCodeImage") val qrCodeImage: Drawable? = null) :
        MembershipCardViewModel(
                membershipCardViewModel.name,
                membershipCardViewModel.membershipIconDrawable,
                membershipCardViewModel.membershipIdValue,
                membershipCardViewModel.brandCode,
                membershipCardViewModel.selected,
                membershipCardViewModel.membershipCountryValue
        ) {

}
