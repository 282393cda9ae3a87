package com.mimevik.app.model.responses.idp

import com.mimevik.app.model.responses.Errorable
import serialization.SerializedKey

/** Error body of the identity provider: {"error": "<key>", "error_description": "...", "code": "..."}. */
open class IdpApiErrorResponse(
    @SerializedKey("error") override val key: String? = null,
    @SerializedKey("error_description") val message: String? = null,
    @SerializedKey("code") val code: String? = null,
) : Errorable
