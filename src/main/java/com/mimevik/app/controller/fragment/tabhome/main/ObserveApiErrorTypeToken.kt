/*
 * Gson type token that captures the nullable ApiErrorResponse type for deserialisation.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ObserveApiErrorTypeToken : TypeToken<ApiErrorResponse?>()
