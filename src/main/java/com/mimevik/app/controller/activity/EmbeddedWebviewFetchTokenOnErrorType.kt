/*
 * A named Gson TypeToken that captures ApiErrorResponse as a reflective type.
 */
package com.mimevik.app.controller.activity

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class EmbeddedWebviewFetchTokenOnErrorType : TypeToken<ApiErrorResponse>() {
}
