package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** What an identity-provider registration was sent with, kept to resend the verification email. */
data class RegistrationInfoBundle(
    @SerializedKey("email") val email: String? = null,
    @SerializedKey("brand_code") val brandCode: String? = null,
    @SerializedKey("country_code") val countryCode: String? = null,
    @SerializedKey("return_url") val returnUrl: String? = null,
) : Serializable
