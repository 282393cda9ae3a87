/*
 * Volley error listener with two modes: selector 0 runs a stored callback, and any other selector
 * passes the error to VolleyErrorHandler using the Activity held in argument.
 */
package com.mimevik.app.controller.activity.home

import android.app.Activity
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

// Shared error listener; [selector] picks which of the wrapped callbacks runs.
class HomeErrorListener(
    private val selector: Int,
    private val argument: Any?
) : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        when (selector) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val invokeOnSuccess = argument as () -> Unit
                // The error is not examined here, so the callback runs for any failure.
                invokeOnSuccess()
            }
            else -> {
                val context = argument as Activity
                val type: Type = object : TypeToken<ApiResponse<Any>>() {}.type
                VolleyErrorHandler.handleError(context, e, null, false, false, type)
            }
        }
    }
}
