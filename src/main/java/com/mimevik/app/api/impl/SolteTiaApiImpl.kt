package com.mimevik.app.api.impl

import android.app.Application
import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Day passes (base URL + /mobile/v4/daily-pass): the passes a club sells and the ones the member
 * bought. Methods only build the requests; the caller sends them.
 */
class SolteTiaApiImpl {

    /**
     * countryCode is passed as an extra header, so it replaces any stored User-Country-Code for
     * this request only.
     */
    fun <T> passes(
        context: Context,
        clubId: Int,
        countryCode: String,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/daily-pass/club/" + clubId
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            Unit,
            object : TypeToken<ApiResponse<List<SolteTiaModel>>>() {}.type,
            WebServiceManager.buildHeaders(context, Pair("User-Country-Code", countryCode)),
            listener,
            errorListener
        )
    }

    /**
     * The member's passes by tab: "Upcoming", "Past", any other value the cancelled ones; 25 a
     * page like the booking lists.
     */
    fun <T> booked(
        application: Application,
        type: String,
        page: Int,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url = when (type) {
            "Upcoming" -> EnvHolder.baseUrl() + "/mobile" + "/v4/daily-pass/booked/upcoming"
            "Past" -> EnvHolder.baseUrl() + "/mobile" + "/v4/daily-pass/booked/past"
            else -> EnvHolder.baseUrl() + "/mobile" + "/v4/daily-pass/booked/cancelled"
        }
        val params = JsonObject()
        params.addProperty("page", page)
        params.addProperty("pageSize", 25)
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            params,
            object : TypeToken<ApiResponse<List<SolteTiaModel>>>() {}.type,
            WebServiceManager.buildHeaders(application),
            listener,
            errorListener
        )
    }
}
