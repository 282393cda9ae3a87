/*
 * Sends a string map as a form-encoded body: Volley encodes what getParams returns, and the
 * content type matches that. URL, headers and response parsing come from BaseGsonRequest.
 */
package com.mimevik.app.model.requests

import com.android.volley.Response
import com.mimevik.app.manager.LogManager
import java.lang.reflect.Type

open class UrlEncodedGsonRequest<T>(
    method: Int,
    url: String,
    private val data: Map<String, String>,
    type: Type,
    headers: Map<String, String>?,
    listener: Response.Listener<T>,
    errorListener: Response.ErrorListener
) : BaseGsonRequest<T>(method, url, data, type, headers, listener, errorListener) {

    override fun getBodyContentType(): String {
        return "application/x-www-form-urlencoded"
    }

    /**
     * Returns a new mutable copy, so changes to the returned map leave the constructor data
     * untouched; each call logs every pair as key: value, with the pairs joined by |.
     */
    override fun getParams(): Map<String, String>? {
        return data.toMutableMap().also {
            LogManager.info("Volley getBody", "$url: Body: ${it.toList().joinToString(" | ") { "${it.first}: ${it.second}" }}")
        }
    }
}
