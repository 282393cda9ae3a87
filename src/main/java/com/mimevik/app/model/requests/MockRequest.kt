/*
 * Test double that sends a GET to a status endpoint that answers 200. It ignores the body of the
 * reply and yields the result given at construction.
 */
package com.mimevik.app.model.requests

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.reflect.TypeToken

class MockRequest<T>(
    private val result: T,
    listener: Response.Listener<T>,
    errorListener: Response.ErrorListener
) : JsonGsonRequest<T>(
    Request.Method.GET,
    "https://httpbin.org/status/200",
    Unit,
    object : TypeToken<Unit>() {}.type,
    mutableMapOf(),
    listener,
    errorListener
) {

    // BaseGsonRequest's parsing and logging are skipped, so no deserialization happens; only the
    // cache entry comes from the real response.
    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response))
    }
}
