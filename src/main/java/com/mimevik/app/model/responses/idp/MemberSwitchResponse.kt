package com.mimevik.app.model.responses.idp

import com.mimevik.app.model.interfaces.HasStoredAt
import serialization.SerializedKey

/** OAuth token answer of the "verify" grant (sign-in with a chosen membership) and of facebookLoginV2. */
data class MemberSwitchResponse(
    @SerializedKey("access_token") val accessToken: String? = null,
    @SerializedKey("refresh_token") val refreshToken: String? = null,
    @SerializedKey("expires_in") val expiresIn: Int? = null,
    @SerializedKey("token_type") val tokenType: String? = null,
) : HasStoredAt()
