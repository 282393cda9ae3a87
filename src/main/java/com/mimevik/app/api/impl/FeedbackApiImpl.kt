/*
 * Assembles one POST feedback request. The URL is fixed except for the trailing serviceUrl
 * segment, the JSON body carries the form fields and device details, and the headers come from the
 * shared WebServiceManager builder. The request is returned unsent, so queueing it and handling
 * its ApiResponse<Unit> result fall to the caller's listeners.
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

/** Builds the feedback request (base URL + /mobile/v4/feedback/submit); the caller sends it. */
class FeedbackApiImpl {
    fun <T> buildFeedbackRequest(
        application: Application,
        serviceUrl: String,
        category: String,
        clubId: Int?,
        rating: Int,
        message: String,
        attachment: String,
        deviceType: String,
        deviceOS: String,
        appVersion: String,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        // The path is the base URL followed by /mobile/v4/feedback/submit/ and then serviceUrl.
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/feedback/submit" + "/" + serviceUrl
        val body = JsonObject().apply {
            addProperty("category", category)
            // A null clubId is written as JSON null, so club_id stays in the body even when no
            // club is given.
            addProperty("club_id", clubId)
            addProperty("rating", rating)
            addProperty("message", message)
            addProperty("attachment", attachment)
            addProperty("device_type", deviceType)
            addProperty("device_os", deviceOS)
            addProperty("app_version", appVersion)
        }
        val defaultHeader = WebServiceManager.CONTENT_TYPE_FORM
        // The anonymous TypeToken subclass keeps ApiResponse<Unit> readable at runtime, so the
        // response envelope is parsed without a payload.
        val type: Type = object : TypeToken<ApiResponse<Unit>>() {}.type
        // The request headers come from buildHeaders(application).
        val defaultParams = WebServiceManager.buildHeaders(application)
        // 1 is Volley's Request.Method.POST.
        return JsonGsonRequest(1, url, body, type, defaultParams, listener, errorListener)
    }

}
