/*
 * Builds and returns a Volley POST request that cancels the waitlist entry of one reservation.
 * Unit is passed as the data, the reply is parsed into ApiResponse<Boolean>, and the result or
 * error goes to the caller's listeners.
 */
package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder
import com.google.gson.reflect.TypeToken

class WaitlistApiImpl : WebServiceManager.BooleanRequestFactory {
    override fun cancel(
        context: Context,
        reservationId: Int,
        callback: Response.Listener<ApiResponse<Boolean>>,
        error: Response.ErrorListener
    ): JsonGsonRequest<ApiResponse<Boolean>> {
        // For reservationId 42 the path after the environment base URL is
        // /mobile/v4/waitlist/42/cancel.
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/waitlist/" + reservationId + "/cancel"
        return JsonGsonRequest(
            method = Request.Method.POST,
            url = url,
            data = Unit,
            type = object : TypeToken<ApiResponse<Boolean>>() {}.type,
            headers = WebServiceManager.buildHeaders(context),
            listener = callback,
            errorListener = error
        )
    }
}
