/*
 * Gson TypeToken subclass that captures the ApiErrorResponse type for deserialization.
 */
package com.mimevik.app.controller.dialog

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class TinUpdateErrorType : TypeToken<ApiErrorResponse>()
