/*
 * Serves a Volley GET request from a local asset. Parsing ignores the network body and
 * deserializes text read from the asset stream instead, keeping only the response's cache headers.
 */
package com.mimevik.app.model.requests

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.mimevik.app.util.storage.DeserializerImpl
import com.google.gson.JsonSyntaxException

import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type

// The given method is ignored; the request is always passed on as GET.
class AssetGsonRequest<T> (
        method: Int,
        url: String,
        private val asset:Any,
        type: Type,
        headers: Map<String, String>?, listener: Response.Listener<T?>,
        errorListener: Response.ErrorListener
) : JsonGsonRequest<T?>(method = Request.Method.GET, url=url, jsonRequest = Unit, requestType = type, headers = headers , listener=listener, errorListener = errorListener)
{

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T?> {
        try{

            // The asset must be an InputStream; use closes the reader, and with it the stream,
            // after reading all of its text.
            val json = (asset as InputStream).bufferedReader().use { it.readText() }
            return Response.success(DeserializerImpl.deserialize<T>(json, type), HttpHeaderParser.parseCacheHeaders(response))

        }catch (e: UnsupportedEncodingException){
            // Only encoding and JSON syntax failures become a ParseError response; any other
            // exception propagates.
            return Response.error(ParseError(e))
        }catch (je: JsonSyntaxException){
            return Response.error(ParseError(je))
        }
    }
}
