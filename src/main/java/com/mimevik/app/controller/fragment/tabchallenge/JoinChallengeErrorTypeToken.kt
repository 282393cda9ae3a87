/*
 * Gson type token that keeps ApiErrorResponse as its runtime type for deserialization.
 */
package com.mimevik.app.controller.fragment.tabchallenge

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class JoinChallengeErrorTypeToken : TypeToken<ApiErrorResponse>()
