package com.mimevik.app.model.responses.idp

import serialization.SerializedKey

/** Envelope of the identity provider's account API (/idp/accounts/...); the SSO token is in message. */
data class IdpApiResponse<T>(
    @SerializedKey("message") val message: String? = null,
    @SerializedKey("data") val data: T? = null,
)
