package com.mimevik.app.model.responses

import serialization.SerializedKey

/**
 * The backend's answer envelope: {"message": "...", "data": ...}. The HTTP headers of the answer
 * are kept beside it (not serialized).
 */
data class ApiResponse<T>(
    @SerializedKey("message") val message: String? = null,
    @SerializedKey("data") val data: T? = null,
) : HasHeaders {

    @Transient
    private var receivedHeaders: Map<String, String>? = null

    /** The HTTP headers the answer came with (set by the request), or null. */
    val headers: Map<String, String>?
        get() = receivedHeaders

    override fun setHeaders(headers: Map<String, String>?) {
        receivedHeaders = headers
    }

    /** The data as the type the caller expects (an unchecked cast; null stays null). */
    @JvmName("getDataAs")
    @Suppress("UNCHECKED_CAST")
    fun <R> getData(): R? = data as R?
}
