package com.mimevik.app.model.responses.idp

import serialization.SerializedKey

/** Answer of the token revocation (/connect/revocation): an empty body, or an OAuth error. */
data class IdpConnection(
    @SerializedKey("error") val error: String? = null,
    @SerializedKey("error_description") val errorDescription: String? = null,
)
