package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Requests to the support team (base URL + /mobile/v4/support): the membership upgrade form and
 * the virtual-studio offer form. Methods only build the requests; the caller sends them.
 */
class SupportApiImpl {

    /** contactBy is "phone" or "email"; classId is the class the form was opened from, if any. */
    fun sendSupportRequest(
        context: Context,
        phone: String,
        email: String,
        text: String,
        contactBy: String,
        classId: Int?,
        onSuccess: (ApiResponse<Any>) -> Unit,
        onError: (VolleyError) -> Unit
    ): JsonGsonRequest<ApiResponse<Any>> =
        build(context, "/v4/support/request", phone, email, text, contactBy, classId, onSuccess, onError)

    /** The virtual-studio offer the member chose, as text built by the form. */
    fun submitVodRequest(
        context: Context,
        phoneNumber: String,
        email: String,
        text: String,
        contactMethod: String,
        classId: Int?,
        onSuccess: (ApiResponse<Any>) -> Unit,
        onFail: (VolleyError) -> Unit
    ): JsonGsonRequest<ApiResponse<Any>> =
        build(context, "/v4/support/vod-request", phoneNumber, email, text, contactMethod, classId, onSuccess, onFail)

    private fun build(
        context: Context,
        path: String,
        phone: String,
        email: String,
        text: String,
        contactBy: String,
        classId: Int?,
        onSuccess: (ApiResponse<Any>) -> Unit,
        onError: (VolleyError) -> Unit
    ): JsonGsonRequest<ApiResponse<Any>> {
        val url = EnvHolder.baseUrl() + "/mobile" + path
        val body = JsonObject().apply {
            addProperty("phone", phone)
            addProperty("email", email)
            addProperty("text", text)
            addProperty("contact_by", contactBy)
            addProperty("class_id", classId)
        }
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            body,
            object : TypeToken<ApiResponse<Any>>() {}.type,
            WebServiceManager.buildHeaders(context),
            Response.Listener { onSuccess(it) },
            Response.ErrorListener { onError(it) }
        )
    }
}
