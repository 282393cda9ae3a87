/*
 * Builds Volley requests whose JSON replies DeserializerImpl turns into a typed result, using the
 * Type given at construction, and logs each stage through LogManager. While sending, Volley calls
 * getUrl, getHeaders and the subclass body methods. On the reply it calls parseNetworkResponse or
 * parseNetworkError; each hands the work to a public do* helper and then logs the duration and
 * headers. A parsed result reaches the caller through deliverResponse and the listener. Subclasses
 * choose the body format, while a GET with a JsonObject payload puts that object's fields in the
 * query string instead.
 */
package com.mimevik.app.model.requests

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.HasHeaders
import com.mimevik.app.util.storage.DeserializerImpl
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.net.URLEncoder
import java.nio.charset.Charset

abstract class BaseGsonRequest<T>(
    method: Int, url: String, private val data: Any, private val type: Type, private val headers: Map<String, String>?,
    private val listener: Response.Listener<T>,
    errorListener: Response.ErrorListener
) : Request<T>(method, url, errorListener) {
    /**
     * Only logUrl reads and clears this flag, and nothing sets it back to true, so one request
     * object logs at most one URL even when getUrl runs again on a retry.
     */
    private var log = true

    init {
        // Every request starts with a 50000 ms timeout and zero ordinary retries, so only
        // RedirectRetryPolicy's redirect rule passes errors on to the base retry step.
        setRetryPolicy(RedirectRetryPolicy(50000, 0))
    }

    private val methodLog: String
        get() {
            // Turns Volley's integer method constants into names for log lines only; any value
            // that is not one of these constants logs as UNKNOWN.
            return when (method) {
                Method.DEPRECATED_GET_OR_POST -> "DEPRECATED_GET_OR_POST"
                Method.GET -> "GET"
                Method.POST -> "POST"
                Method.PUT -> "PUT"
                Method.DELETE -> "DELETE"
                Method.HEAD -> "HEAD"
                Method.OPTIONS -> "OPTIONS"
                Method.TRACE -> "TRACE"
                Method.PATCH -> "PATCH"
                else -> "UNKNOWN"
            }
        }

    // logs the request url only the first time it is built
    private val logUrl: (String) -> Unit = {
        if (log) {
            log = false
            LogManager.info("Volley getUrl", "$methodLog: $it")
        }
    }


    override fun deliverResponse(response: T) {
        doDeliverResponse(response)
    }

    fun doDeliverResponse(response: T) {
        listener.onResponse(response)
    }

    fun doParseNetworkError(volleyError: VolleyError?): VolleyError {
        // A null error or a null response gives empty data and headers, so the body logs as an
        // empty string and the charset comes from HttpHeaderParser's default.
        val data = volleyError?.networkResponse?.data ?: byteArrayOf()
        val headers = volleyError?.networkResponse?.headers ?: mapOf()
        val jsonString = String(
            data,
            Charset.forName(HttpHeaderParser.parseCharset(headers))
        )
        // On HTTP 401 the token is taken from the constructor headers, with an empty string if it
        // is missing, and only its last eight characters are logged, together with the results of
        // two further calls on it.
        if (volleyError?.networkResponse?.statusCode == 401) {
            val authToken = this.headers?.get("Authorization") ?: ""
            val expiry = kotlin.jvm.internal.l_2.t(authToken, "exp")
            val authTime = kotlin.jvm.internal.l_2.t(authToken, "auth_time")
            LogManager.info(
                "Volley doParseNetwork401Error",
                "silent logout $methodLog: $url; token: ${authToken.takeLast(8)}; exp:$expiry authTime:$authTime",
                true
            )
        }
        LogManager.info("Volley doParseNetworkError", "$methodLog: $url: Error: $jsonString")
        // The returned error comes from Volley's base parseNetworkError, so this method only adds
        // logging.
        return super.parseNetworkError(volleyError)
    }

    fun doParseNetworkResponse(response: NetworkResponse?): Response<T> {
        try {
            val data = response?.data ?: byteArrayOf()
            val jsonString = String(
                data,
                Charset.forName(HttpHeaderParser.parseCharset(response?.headers))
            )
            LogManager.info("Volley doParseNetworkResponse", "$methodLog: $url: Response: $jsonString")
            // If the text parses to null, the empty object {} is parsed as a fallback, and parsing
            // fails only when that also gives null.
            @Suppress("UNCHECKED_CAST")
            val result = DeserializerImpl.fromJson(jsonString, getType()) as T?
                ?: DeserializerImpl.fromJson("{}", getType()) as T?
            if (result == null)
                throw UnsupportedEncodingException("Unsupported json: $jsonString")
            try {
                // Results that implement HasHeaders receive the response headers; an exception
                // here is printed and ignored, so it cannot turn a parsed result into an error.
                if (result is HasHeaders) {
                    result.setHeaders(response?.headers)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including the null-result case above, becomes a ParseError, which
            // Volley passes to the error listener.
            return Response.error(ParseError(e))
        }
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String>? {
        // Headers given at construction replace the base headers entirely; when they are null,
        // Volley's default headers are logged and returned instead.
        val data = headers ?: super.getHeaders()
        for (entry in data) {
            // keep the authorization token out of the log
            val logged = if (entry.key.equals("Authorization", ignoreCase = true)) "${entry.key}=***" else entry
            LogManager.info("Volley getHeaders", "$methodLog: $url: Header: $logged")
        }
        return data
    }

    fun getType(): Type {
        return type
    }


    override fun getUrl(): String {
        // GET requests send the fields of a JSON object as query parameters
        if (method == Method.GET && data is JsonObject) {
            // The code works on a copy because the loop removes each entry after appending it, so
            // the stored data keeps its fields for the next getUrl call.
            val newData = data.deepCopy()
            val stringFuel = StringBuilder()
            stringFuel.append(super.getUrl())

            val obsParams = newData.entrySet().iterator()
            var first = true

            while (obsParams.hasNext()) {
                val item = obsParams.next()
                // The first field opens the query with ? and later fields use &, so {a:1,b:2} on
                // /x gives /x?a=1&b=2.
                stringFuel.append(if (first) "?" else "&")
                first = false
                try {
                    // An array value is joined with commas inside brackets and then encoded as a
                    // whole, so ids [1,2] becomes ids=%5B1%2C2%5D.
                    stringFuel.append(
                        "${item.key}=${
                            if (item.value is JsonArray) {
                                val arrayFuel = StringBuilder()
                                var firstArrayElement = true
                                val arrayIterator = (item.value as JsonArray).iterator()
                                while (arrayIterator.hasNext()) {
                                    val arrayItem = arrayIterator.next()
                                    arrayFuel.append(if (firstArrayElement) "" else ",")
                                    firstArrayElement = false
                                    arrayFuel.append(arrayItem.asString)
                                }
                                URLEncoder.encode("[$arrayFuel]", "UTF-8")
                            } else URLEncoder.encode(item.value.asString, "UTF-8")
                        }"
                    )
                } catch (e: UnsupportedOperationException) {
                    // A value with no string form, such as a nested object or JSON null, throws
                    // from asString; the exception is printed and that field's value is left out.
                    e.printStackTrace()
                }
                obsParams.remove()
            }
            return stringFuel.toString().also { logUrl(it) }
        }
        return super.getUrl().also { logUrl(it) }
    }

    override fun parseNetworkError(volleyError: VolleyError?): VolleyError {
        val result = doParseNetworkError(volleyError)
        // The time is missing only when the error itself is null, and then the log shows ?ms.
        val duration = (volleyError?.networkTimeMs ?: "?")
        LogManager.info("Volley parseNetworkError", "$methodLog: $url: Duration: ${duration}ms")
        volleyError?.networkResponse?.headers?.forEach {
            LogManager.info("Volley parseNetworkError", "$methodLog: $url: Header: $it")
        }
        return result
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        val result = doParseNetworkResponse(response)
        val duration = (response?.networkTimeMs ?: "?")
        LogManager.info("Volley parseNetworkResponse", "$methodLog: $url: Duration: ${duration}ms")
        response?.headers?.forEach {
            LogManager.info("Volley parseNetworkResponse", "$methodLog: $url: Header: $it")
        }
        return result
    }
}
