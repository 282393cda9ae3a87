package com.mimevik.app.model.responses

/** A parsed answer that also keeps the HTTP headers it came with (BaseGsonRequest sets them). */
interface HasHeaders {
    fun setHeaders(headers: Map<String, String>?)
}
