package com.mimevik.app.model

import com.google.gson.annotations.SerializedName

/**
 * Model that saving after register new user
 *
 * @property lastName user last name
 * @property firstName user first name
 * @property phone user phone number
 * @property dateOfBirth user date of birth
 * @property emergencyContact name emergency contact
 * @property emergencyPhone phone of emergency contact
 *
 */
data class RegistrationUserUpdateModel(
    @SerializedName("last_name")
    var lastName: String? = null,
    @SerializedName("first_name")
    var firstName: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("date_of_birth")
    var dateOfBirth: String? = null,
    @SerializedName("emergency_contact")
    var emergencyContact: String? = null,
    @SerializedName("emergency_phone")
    var emergencyPhone: String? = null
)
