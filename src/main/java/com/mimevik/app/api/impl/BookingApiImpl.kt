/*
 * Builds Volley requests for the booking endpoints under the environment's base URL. Every request
 * carries the shared headers from WebServiceManager.buildHeaders, so the bearer token and locale
 * are read when the request is built, not when it is sent. A Gson TypeToken tells JsonGsonRequest
 * which ApiResponse shape to parse. The methods only construct the request and return it; nothing
 * here adds it to a queue.
 */
package com.mimevik.app.api.impl

import android.app.Application
import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.BookingSummaryModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class BookingApiImpl : WebServiceManager.BookingRequestFactory {
    override fun cancel(
        context: Context,
        id: Int,
        callback: Response.Listener<ApiResponse<Boolean>>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<ApiResponse<Boolean>> {
        // The booking id goes only into the path, and Unit stands for an empty body; for id 42 the
        // URL ends in /mobile/v4/booking/42/cancel.
        val url = "${EnvHolder.baseUrl()}/mobile/v4/booking/$id/cancel"
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            Unit,
            object : TypeToken<ApiResponse<Boolean>>() {}.type,
            WebServiceManager.buildHeaders(context),
            callback,
            errorListener
        )
    }

    fun attend(activity: Context, id: Int, callback: Response.Listener<ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>> {
        // Same shape as cancel but ending in /attend; the context only feeds buildHeaders.
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/booking/" + id + "/attend"
        val request: JsonGsonRequest<ApiResponse<Boolean>> = JsonGsonRequest(
            Request.Method.POST,
            url,
            Unit,
            object : TypeToken<ApiResponse<Boolean>>() {}.type,
            WebServiceManager.buildHeaders(activity),
            callback,
            errorListener
        )
        return request
    }

    fun cancellationData(activity: Context, id: Int, callback: Response.Listener<ApiResponse<CancellationDataModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<CancellationDataModel>> {
        // GET to .../booking/{id}/cancel/fee: what cancelling would cost and refund.
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/booking/" + id + "/cancel/fee"
        val request: JsonGsonRequest<ApiResponse<CancellationDataModel>> = JsonGsonRequest(
            Request.Method.GET,
            url,
            Unit,
            object : TypeToken<ApiResponse<CancellationDataModel>>() {}.type,
            WebServiceManager.buildHeaders(activity),
            callback,
            errorListener
        )
        return request
    }

    /**
     * The compiler does not tie T to the TypeToken, so callers must choose a T matching
     * ApiResponse<List<JsonObject>>, since the parsed value follows the TypeToken.
     */
    fun <T> limits(context: Context, callback: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/booking/limits"
        // One entry per upcoming day with bookings: date, count, remaining and the daily limit.
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            Unit,
            object : TypeToken<ApiResponse<List<JsonObject>>>() {}.type,
            WebServiceManager.buildHeaders(context),
            callback,
            errorListener
        )
    }

    /**
     * As with limits, the caller's T must match ApiResponse<BookingSummaryModel>. It takes an
     * Application, although buildHeaders only needs a Context.
     */
    fun <T> summary(application: Application, callback: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/booking/summary"
        val request: JsonGsonRequest<T> = JsonGsonRequest(
            Request.Method.GET,
            url,
            Unit,
            object : TypeToken<ApiResponse<BookingSummaryModel>>() {}.type,
            WebServiceManager.buildHeaders(application),
            callback,
            errorListener
        )
        return request
    }
}
