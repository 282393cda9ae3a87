/*
 * Gson type token for parsing cancel-booking error bodies into ApiErrorResponse.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class CancelBookingErrorType : TypeToken<ApiErrorResponse>()
