/*
 * Gson type token for parsing errors from using a pass into ApiErrorResponse.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class UseSolteTiaErrorType : TypeToken<ApiErrorResponse>()
