package com.mimevik.app.model.responses.idp

import com.mimevik.app.model.interfaces.HasStoredAt
import serialization.SerializedKey

/** OAuth token answer of the client-credentials grant (the app's own service account token). */
data class SaConnectResponse(
    @SerializedKey("access_token") val accessToken: String? = null,
    @SerializedKey("expires_in") val expiresIn: Int? = null,
    @SerializedKey("token_type") val tokenType: String? = null,
) : HasStoredAt()
