/*
 * Volley request that sends its data as a Gson-serialized JSON body, or for GET as query
 * parameters read from a JsonObject, and parses the response text into type T with Gson. Volley
 * builds the call through getUrl, getHeaders and getBody, then calls parseNetworkResponse or
 * parseNetworkError, and deliverResponse hands a successful result to the listener. Headers,
 * bodies, responses and errors are logged under the Volley tag, and the full URL only once.
 */
package com.mimevik.app.model.requests

import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.net.URLEncoder
import java.nio.charset.Charset

open class GsonRequest<T>(
    method: Int, url: String, private val data: Any,
    val type: Type, private val headers: Map<String, String>?,
    private val listener: Response.Listener<T>, errorListener: Response.ErrorListener
) : Request<T>(method, url, errorListener) {
    private val gson = Gson()
    /**
     * Flips to false after the first URL log, since Volley can call getUrl several times per
     * request.
     */
    private var log = true
    private val logUrl: (url: String) -> Unit = {
        if (log) {
            log = false
            Log.i("Volley", "Full url: $it")
        }
    }

    init {
        // Gives each attempt a 50000 ms timeout with zero retries, so a slow call fails once
        // instead of being resent.
        setRetryPolicy(DefaultRetryPolicy(50000, 0, 1.0f))
    }

    public override fun deliverResponse(response: T) {
        doDeliverResponse(response)
    }

    fun doDeliverResponse(response: T) {
        listener.onResponse(response)
    }

    fun doParseNetworkError(volleyError: VolleyError?): VolleyError {
        // With no network response, the logged error body is empty rather than a crash.
        val data = volleyError?.networkResponse?.data ?: ByteArray(0)
        val headers = volleyError?.networkResponse?.headers ?: mapOf()
        val charset = Charset.forName(
            HttpHeaderParser.parseCharset(
                headers,
                "ISO-8859-1"
            )
        )
        val stringData = String(data, charset)
        android.util.Log.i("Volley", "${url}: Error: $stringData")
        return super.parseNetworkError(volleyError)
    }

    fun doParseNetworkResponse(response: NetworkResponse?): Response<T> {
        try {
            val data = response?.data ?: ByteArray(0)
            // The body is decoded with the Content-Type charset, falling back to ISO-8859-1 when
            // none is given.
            val charset = Charset.forName(
                HttpHeaderParser.parseCharset(
                    response?.headers,
                    "ISO-8859-1"
                )
            )
            val stringData = String(data, charset)
            android.util.Log.i("Volley", "$url: Response: $stringData")
            // Gson returns null for empty text; parsing "{}" then gives a default-built object,
            // while a type that can't be read from an object throws and ends in the catch below.
            var parsed: T? = gson.fromJson(stringData, type)
            if(parsed == null) {
                parsed = gson.fromJson("{}", type)
            }
            if(parsed != null) {
                val cacheEntry = HttpHeaderParser.parseCacheHeaders(response)
                return Response.success(parsed, cacheEntry)
            } else {
                throw UnsupportedEncodingException("Unsupported json: $stringData")
            }
        } catch(ex: Exception) {
            ex.printStackTrace()
            return Response.error(ParseError(ex))
        }
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray? {
        // Gson serializes the data field, so a JsonObject passes through as is and other objects
        // map by their fields; toByteArray encodes UTF-8, as the content type declares.
        val stringData = gson.toJson(data)
        val data = stringData.toByteArray()
        android.util.Log.i("Volley", "$url: Body: ${String(data, charset = Charsets.UTF_8)}")
        return data
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // Given headers replace Volley's defaults entirely rather than merging with them.
        val headers = headers ?: super.getHeaders()
        for (entry in headers) {
            android.util.Log.i("Volley", "$url: Header: $entry")
        }
        return headers
    }

    override fun getUrl(): String {
        // A GET request carries its JSON parameters in the query string
        if (method == Request.Method.GET) {
            // Data that is not a JsonObject, or any non-GET method, keeps the plain URL.
            val params = data as? JsonObject
            if (params != null) {
                // Entries are removed while iterating, so working on a deep copy keeps data intact
                // for later getUrl calls and the body.
                val paramsCopy = params.deepCopy()
                val urlBuilder = StringBuilder(super.getUrl())
                val iterator = paramsCopy.entrySet().iterator()
                var first = true

                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    urlBuilder.append(if (first) "?" else "&")

                    try {
                        // An array becomes a bracketed list: ["a","b"] turns into [a,b], encoded
                        // as %5Ba%2Cb%5D.
                        val stringValue = if (entry.value is JsonArray) {
                            val array = StringBuilder()
                            var firstElement = true
                            for (element in entry.value as JsonArray) {
                                array.append(if (firstElement) "" else ",")
                                array.append(element.asString)
                                firstElement = false
                            }
                            URLEncoder.encode("[$array]", "UTF-8")
                        } else {
                            URLEncoder.encode(entry.value.asString, "UTF-8")
                        }
                        urlBuilder.append(entry.key + "=" + stringValue)
                    } catch (e: UnsupportedOperationException) {
                        e.printStackTrace()
                    }

                    iterator.remove()
                    first = false
                }

                val fullUrl = urlBuilder.toString()
                logUrl(fullUrl)
                return fullUrl
            }
        }
        return super.getUrl().also(logUrl)
    }

    /**
     * Logs the round-trip time Volley recorded, or "?" when the error has none.
     */
    public override fun parseNetworkError(volleyError: VolleyError?): VolleyError {
        val doParseNetworkError = doParseNetworkError(volleyError)
        android.util.Log.i("Volley", "$url: Duration: ${volleyError?.networkTimeMs ?: "?"}ms")
        return doParseNetworkError
    }

    public override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        val doParseNetworkResponse = doParseNetworkResponse(response)
        android.util.Log.i("Volley", "$url: Duration: ${response?.networkTimeMs ?: "?"}ms")
        return doParseNetworkResponse
    }
}
