package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.google.gson.reflect.TypeToken

/**
 * The error body type of a refused password update, for VolleyErrorHandler: the identity provider
 * answers it, so its body is the identity provider's error.
 */
class MoreTabUpdatePasswordErrorType : TypeToken<IdpApiErrorResponse>()
