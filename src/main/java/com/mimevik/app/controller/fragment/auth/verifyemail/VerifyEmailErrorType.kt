package com.mimevik.app.controller.fragment.auth.verifyemail

import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.google.gson.reflect.TypeToken

/** The identity provider's error body of a failed resend (or its service token), for the error handler. */
class VerifyEmailErrorType : TypeToken<IdpApiErrorResponse>()
