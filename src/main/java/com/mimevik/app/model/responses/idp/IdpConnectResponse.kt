package com.mimevik.app.model.responses.idp

import com.mimevik.app.model.interfaces.HasStoredAt
import serialization.SerializedKey

/** OAuth token answer of the identity provider's /connect/token (member grants and refresh). */
data class IdpConnectResponse(
    @SerializedKey("access_token") val accessToken: String? = null,
    @SerializedKey("refresh_token") val refreshToken: String? = null,
    /** Lifetime of the access token in seconds. */
    @SerializedKey("expires_in") val expiresIn: Int? = null,
    @SerializedKey("token_type") val tokenType: String? = null,
) : HasStoredAt()
