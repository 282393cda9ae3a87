/*
 * Builds an unsent GET request for the backend's public maintenance status. Its body is Unit, so
 * nothing is posted. The caller queues it, and the listener gets the response parsed into the type
 * from the token.
 */
package com.mimevik.app.api.impl

import android.app.Application
import android.content.Context
import com.android.volley.Response
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder
import java.lang.reflect.Type
import java.util.Locale

/** Builds the maintenance status request (base URL + /mobile/public/status/maintenance). */
class StatusApiImpl {
    /**
     * The Context parameter is only used to build the request headers.
     */
    fun <T> createMaintenanceRequest(applicationClass: Context, responseListener: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/public/status/maintenance"
        val type = StatusApiImplMaintenanceModeGenericType().type
        // Method 0 is GET.
        return JsonGsonRequest(0, url, Unit, type, WebServiceManager.buildHeaders(applicationClass), responseListener, errorListener)
    }

}
