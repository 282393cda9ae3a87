package com.mimevik.app.controller.dialog

import android.content.Context
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.mimevik.app.model.responses.ApiErrorResponse

/**
 * Picks the texts for a failed request from the error body's first message: a key that names one
 * of the app's strings and carries parameters gives [onJsonIndexFound] (the "<key>_title" string as
 * title, or NO_RESOURCE_ID, the key's string and the parameter values in order); a key that names a
 * string without parameters gives [onResourceFound]; anything else gives [onFallback].
 */
fun Context.switchResources(
    error: VolleyError,
    onJsonIndexFound: (resource: Int, message: Int, arguments: Array<String>) -> Unit,
    onResourceFound: (resource: Int) -> Unit,
    onFallback: () -> Unit,
) {
    val node = try {
        error.networkResponse?.data
            ?.let { Gson().fromJson(String(it, Charsets.UTF_8), ApiErrorResponse::class.java) }
            ?.error?.nodes?.firstOrNull()
    } catch (e: Exception) {
        null
    }
    val key = node?.key
    val messageRes = key?.let { resources.getIdentifier(it, "string", packageName) } ?: 0
    when {
        messageRes == 0 -> onFallback()
        !node?.params.isNullOrEmpty() -> onJsonIndexFound(
            resources.getIdentifier("${key}_title", "string", packageName),
            messageRes,
            node!!.params!!.values.toTypedArray(),
        )
        else -> onResourceFound(messageRes)
    }
}
