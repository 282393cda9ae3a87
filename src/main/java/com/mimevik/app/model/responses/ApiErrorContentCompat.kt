/*
 * Gson model for an error body whose "message" holds several strings; convert() wraps each string
 * in its own ApiErrorNode, passing null as the second argument, and keeps the code unchanged.
 */
package com.mimevik.app.model.responses

import com.google.gson.annotations.SerializedName

data class ApiErrorContentCompat(
    @SerializedName("message")
    val messages: List<String>,
    @SerializedName("code")
    val code: Int
) {
  fun convert(): ApiErrorContent {
    return ApiErrorContent(
        messages.map {
          ApiErrorNode(
              it,
              null
          )
        },
        code
    )
  }
}
