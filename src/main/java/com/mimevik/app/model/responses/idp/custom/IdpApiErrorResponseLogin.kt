package com.mimevik.app.model.responses.idp.custom

import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import serialization.SerializedKey

/**
 * Login error of a person with several memberships (key API.ACTION.ADDITIONAL_ACTION_REQUIRED):
 * code is the request code to send back with the chosen membership, memberships the choices.
 */
class IdpApiErrorResponseLogin(
    key: String? = null,
    message: String? = null,
    code: String? = null,
    @SerializedKey("memberships") val memberships: List<Membership>? = null,
) : IdpApiErrorResponse(key, message, code) {

    data class Membership(
        @SerializedKey("name") val name: String? = null,
        @SerializedKey("membershipNumber") val membershipNumber: String? = null,
        @SerializedKey("countryCode") val countryCode: String? = null,
        @SerializedKey("brandCode") val brandCode: String? = null,
    )
}
