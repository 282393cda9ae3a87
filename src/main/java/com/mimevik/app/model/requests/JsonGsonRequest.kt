/*
 * Sends the stored payload as a JSON body, serialized by DeserializerImpl and encoded as UTF-8,
 * with the application/json content type. URL, headers and response parsing come from
 * BaseGsonRequest.
 */
package com.mimevik.app.model.requests

import com.android.volley.Response
import com.mimevik.app.manager.LogManager
import com.mimevik.app.util.storage.DeserializerImpl
import java.lang.reflect.Type

open class JsonGsonRequest<T>(
    method: Int,
    url: String,
    private val data: Any,
    type: Type,
    headers: Map<String, String>?,
    listener: Response.Listener<T>,
    errorListener: Response.ErrorListener
) : BaseGsonRequest<T>(method, url, data, type, headers, listener, errorListener) {

    /**
     * The payload is serialized again on each call, and the full body text is logged.
     */
    override fun getBody(): ByteArray {
        return DeserializerImpl.toJson(data).toByteArray(Charsets.UTF_8).also {
            LogManager.info("Volley getBody", "$url: Body: ${it.toString(Charsets.UTF_8)}")
        }
    }

    override fun getBodyContentType(): String {
        return "application/json"
    }
}
