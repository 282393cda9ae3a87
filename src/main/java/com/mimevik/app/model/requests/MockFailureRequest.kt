/*
 * Test double whose error parsing ignores the real network error and returns the VolleyError given
 * at construction. It sends a GET to a status endpoint with the given code, a Unit payload and no
 * headers.
 */
package com.mimevik.app.model.requests

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken

class MockFailureRequest<T>(
    code: Int,
    private val result: VolleyError,
    listener: Response.Listener<T>,
    errorListener: Response.ErrorListener
) : JsonGsonRequest<T>(
    Request.Method.GET,
    "https://httpbin.org/status/$code",
    Unit,
    object : TypeToken<Unit>() {}.type,
    mutableMapOf(),
    listener,
    errorListener
) {

    override fun parseNetworkError(volleyError: VolleyError?): VolleyError {
        return result
    }
}
