/*
 * Subclassing Gson's TypeToken captures ApiErrorResponse as a concrete type that can be handed to
 * Gson for deserialization.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

internal class ApiErrorResponseTypeToken : TypeToken<ApiErrorResponse>()
