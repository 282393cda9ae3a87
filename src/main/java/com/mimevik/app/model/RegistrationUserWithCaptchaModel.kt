package com.mimevik.app.model

import com.google.gson.annotations.SerializedName

/**
 * Model that contains params for registration request
 *
 * @property email email
 * @property password password
 * @property countryCode country code
 * @property captchaToken captcha token
 *
 */
data class RegistrationUserWithCaptchaModel(
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("country_code")
    val countryCode: String? = null,
    @SerializedName("captcha_token")
    val captchaToken: String? = null
)
