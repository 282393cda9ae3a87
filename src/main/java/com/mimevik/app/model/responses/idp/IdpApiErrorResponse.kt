package com.mimevik.app.model.responses.idp

import com.mimevik.app.model.responses.Errorable
import serialization.SerializedKey

/** Error body of the identity provider: {"key": "API....", "message": "...", "code": "..."}. */
open class IdpApiErrorResponse(
    @SerializedKey("key") override val key: String? = null,
    @SerializedKey("message") val message: String? = null,
    @SerializedKey("code") val code: String? = null,
) : Errorable
