package com.mimevik.app.util.volley

import com.android.volley.toolbox.HurlStack
import java.net.HttpURLConnection
import java.net.URL

/** Volley's HttpURLConnection stack; each interceptor may adjust a connection before it is used. */
class VolleyHttpStack(private val interceptors: List<(HttpURLConnection) -> Unit>) : HurlStack() {
    override fun createConnection(url: URL): HttpURLConnection =
        super.createConnection(url).also { connection -> interceptors.forEach { it(connection) } }
}
