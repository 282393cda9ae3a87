/*
 * Builds Volley requests for class lookup, search, booking, waitlisting, payment reservation and
 * booked-list paging under the environment's base URL. Each method assembles a URL, an optional
 * JsonObject body keyed by class_id or paging fields, and headers from
 * WebServiceManager.buildHeaders. It then returns a JsonGsonRequest whose Gson TypeToken fixes the
 * parsed ApiResponse shape. The two interface methods are typed end to end, while the generic
 * methods leave the caller to pick a T that matches the TypeToken. Requests are only built here;
 * sending them is up to the caller.
 */
package com.mimevik.app.api.impl

import android.app.Application
import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.ReserveClassResponse
import com.mimevik.app.util.EnvHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ClassApiImpl : WebServiceManager.ClassRequestFactory {
    override fun bookForFree(
        context: Context,
        classModel: ClassModel,
        callback: Response.Listener<ApiResponse<ClassModel>>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<ApiResponse<ClassModel>> {
        val url = "${EnvHolder.baseUrl()}/mobile/v4/class/book"
        // Only the model's id is sent and its other fields are ignored; an id of 7 gives the body
        // {"class_id":7}.
        val params = JsonObject().apply { addProperty("class_id", classModel.id) }
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            params,
            object : TypeToken<ApiResponse<ClassModel>>() {}.type,
            WebServiceManager.buildHeaders(context),
            callback,
            errorListener
        )
    }

    override fun waitlist(
        context: Context,
        classModel: ClassModel,
        callback: Response.Listener<ApiResponse<ClassModel>>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<ApiResponse<ClassModel>> {
        // Same body as bookForFree; only the endpoint differs, and the reply is parsed into a
        // ClassModel as well.
        val url = "${EnvHolder.baseUrl()}/mobile/v4/class/waitlist"
        val params = JsonObject().apply { addProperty("class_id", classModel.id) }
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            params,
            object : TypeToken<ApiResponse<ClassModel>>() {}.type,
            WebServiceManager.buildHeaders(context),
            callback,
            errorListener
        )
    }

    fun <T> loadBooked(application: Application, type: String, page: Int, responseListener: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url: String
        // Matching is exact and case-sensitive, so any other value, including "upcoming" in lower
        // case, lands on the cancelled bookings endpoint. "Waitlisted" is the only tab served from
        // the waitlist path rather than a booking path.
        url = when (type) {
            "Upcoming" -> EnvHolder.baseUrl() + "/mobile" + "/v4/booking/upcoming"
            "Waitlisted" -> EnvHolder.baseUrl() + "/mobile" + "/v4/waitlist/class"
            "Past" -> EnvHolder.baseUrl() + "/mobile" + "/v4/booking/past"
            else -> EnvHolder.baseUrl() + "/mobile" + "/v4/booking/cancelled"
        }
        val params: JsonObject = JsonObject()
        params.addProperty("page", page)
        // Page size is fixed at 25 for every tab; only page varies between calls.
        params.addProperty("pageSize", 25)
        // All four tabs parse into a list of ClassModel, so T must match
        // ApiResponse<List<ClassModel>>.
        val request: JsonGsonRequest<T> = JsonGsonRequest(
            Request.Method.GET,
            url,
            params,
            object : TypeToken<ApiResponse<List<ClassModel>>>() {}.type,
            WebServiceManager.buildHeaders(application),
            responseListener,
            errorListener
        )
        return request
    }

    fun <T> loadBookedOfTheDay(context: Application, timestamp: Long, page: Int, callback: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/class/day"
        val params: JsonObject = JsonObject()
        params.addProperty("page", page)
        params.addProperty("pageSize", 25)
        // Same paging as loadBooked, plus the caller's raw timestamp added unchanged under date.
        params.addProperty("date", timestamp)
        val request: JsonGsonRequest<T> = JsonGsonRequest(
            Request.Method.GET,
            url,
            params,
            object : TypeToken<ApiResponse<List<ClassModel>>>() {}.type,
            WebServiceManager.buildHeaders(context),
            callback,
            errorListener
        )
        return request
    }

    fun <T> one(activity: Context, id: Int, countryCode: String, listener: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/class/" + id
        // The explicit country code is passed as an extra, so it overrides any stored
        // User-Country-Code: with storage holding "NO" and countryCode "SE", the request sends
        // "SE".
        val request: JsonGsonRequest<T> = JsonGsonRequest(
            Request.Method.GET,
            url,
            Unit,
            object : TypeToken<ApiResponse<ClassModel>>() {}.type,
            WebServiceManager.buildHeaders(activity, Pair("User-Country-Code", countryCode)),
            listener,
            errorListener
        )
        return request
    }

    /**
     * Unlike bookForFree, the reply is parsed as ReserveClassResponse, so the caller's T must
     * match ApiResponse<ReserveClassResponse>.
     */
    fun <T> reserveForPayment(activity: Context, classModel: ClassModel, responseListener: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/class/reserve"
        val params: JsonObject = JsonObject()
        params.addProperty("class_id", classModel.id)
        val request: JsonGsonRequest<T> = JsonGsonRequest(
            Request.Method.POST,
            url,
            params,
            object : TypeToken<ApiResponse<ReserveClassResponse>>() {}.type,
            WebServiceManager.buildHeaders(activity),
            responseListener,
            errorListener
        )
        return request
    }

    /**
     * The caller's body is passed through as is, so building the search filters is left entirely
     * to the caller.
     */
    fun <T> search(app: Context, body: JsonObject, responseListener: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/class/search"
        val request: JsonGsonRequest<T> = JsonGsonRequest(
            Request.Method.GET,
            url,
            body,
            object : TypeToken<ApiResponse<List<ClassModel>>>() {}.type,
            WebServiceManager.buildHeaders(app),
            responseListener,
            errorListener
        )
        return request
    }

    /**
     * Takes a bare id rather than a ClassModel but sends it under the same class_id key as
     * reserveForPayment; the reply is parsed as a ClassModel.
     */
    fun <T> unreserveForPayment(app: Context, id: Int, responseListener: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/class/unreserve"
        val params: JsonObject = JsonObject()
        params.addProperty("class_id", id)
        val request: JsonGsonRequest<T> = JsonGsonRequest(
            Request.Method.POST,
            url,
            params,
            object : TypeToken<ApiResponse<ClassModel>>() {}.type,
            WebServiceManager.buildHeaders(app),
            responseListener,
            errorListener
        )
        return request
    }
}
