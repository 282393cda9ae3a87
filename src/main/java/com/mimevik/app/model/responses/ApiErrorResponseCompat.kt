/*
 * Gson wrapper for the "error" object; convert() builds an ApiErrorResponse by converting the
 * nested content.
 */
package com.mimevik.app.model.responses

import com.google.gson.annotations.SerializedName

data class ApiErrorResponseCompat(
    @SerializedName("error")
    val error: ApiErrorContentCompat
) {
  fun convert(): ApiErrorResponse {
    return ApiErrorResponse(
        error.convert()
    )
  }
}
