package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/**
 * The error body type of a refused password update, for VolleyErrorHandler.
 */
class MoreTabUpdatePasswordErrorType : TypeToken<ApiErrorResponse>()
