package com.mimevik.app.api.impl

import android.app.Application
import android.content.Context
import bookings.ClassBookingResponseListener
import bookings.ClassBookingErrorListener
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.checkout.CheckoutResponseListener2
import com.mimevik.app.controller.activity.checkout.CheckoutErrorListener2
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.home.HomeErrorHandler
import com.mimevik.app.controller.activity.home.HomeErrorListener2
import com.mimevik.app.controller.activity.home.HomeResponseListener
import com.mimevik.app.controller.activity.splash.SplashCallbackDispatcher
import com.mimevik.app.controller.fragment.other.classdetails.ReserveSuccessListener
import com.mimevik.app.controller.fragment.other.upgradeform.vod.VodResponseListener
import com.mimevik.app.controller.fragment.tabhome.searchresults.SearchResultsErrorListener
import com.mimevik.app.controller.viewmodelutil.ObjectErrorListener
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder
import com.google.gson.j_2
import com.google.gson.reflect.TypeToken

/**
 * Builds requests against base URL + /mobile/v4/class and the booking list endpoints; methods only
 * build them, the caller sends them.
 */
class ClassApiImpl : WebServiceManager.ClassRequestFactory {
    override fun bookForFree(
        context: Context,
        classModel: ClassModel,
        callback: Response.Listener<ApiResponse<ClassModel>>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<ApiResponse<ClassModel>> {
        val url = "${EnvHolder.baseUrl()}/mobile/v4/class/book"
        // Same body as waitlist; the two differ only in endpoint.
        val params = j_2().apply { t(classModel.id, "class_id") }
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
        val url = "${EnvHolder.baseUrl()}/mobile/v4/class/waitlist"
        val params = j_2().apply { t(classModel.id, "class_id") }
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

    fun loadBooked(application: Application, type: String, page: Int, responseListener: ClassBookingResponseListener, errorListener: ClassBookingErrorListener): JsonGsonRequest<ApiResponse<ClassModel>> {
        val url: String
        // Matching is exact and case-sensitive: any other value, including "upcoming" or
        // "Cancelled", gets the cancelled-bookings endpoint.
        url = when (type) {
            "Upcoming" -> EnvHolder.baseUrl() + "/mobile" + "/v4/booking/upcoming"
            "Waitlisted" -> EnvHolder.baseUrl() + "/mobile" + "/v4/waitlist/class"
            "Past" -> EnvHolder.baseUrl() + "/mobile" + "/v4/booking/past"
            else -> EnvHolder.baseUrl() + "/mobile" + "/v4/booking/cancelled"
        }
        val params: j_2 = j_2()
        params.t(page, "page")
        // The 25 for "pageSize" is a literal; callers pick only the page.
        params.t(25, "pageSize")
        val request: JsonGsonRequest<ApiResponse<ClassModel>> = JsonGsonRequest(
            Request.Method.GET,
            url,
            params,
            object : TypeToken<ApiResponse<ClassModel>>() {}.type,
            WebServiceManager.buildHeaders(application),
            responseListener,
            errorListener
        )
        return request
    }

    fun loadBookedOfTheDay(context: Application, timestamp: Long, page: Int, callback: VodResponseListener, errorListener: ObjectErrorListener): JsonGsonRequest<ApiResponse<ClassModel>> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/class/day"
        val params: j_2 = j_2()
        params.t(page, "page")
        params.t(25, "pageSize")
        // timestamp is a Long passed with "date" as given; this method applies no timezone or unit
        // conversion.
        params.t(timestamp, "date")
        val request: JsonGsonRequest<ApiResponse<ClassModel>> = JsonGsonRequest(
            Request.Method.GET,
            url,
            params,
            object : TypeToken<ApiResponse<ClassModel>>() {}.type,
            WebServiceManager.buildHeaders(context),
            callback,
            errorListener
        )
        return request
    }

    /**
     * countryCode is passed as an extra header, so it replaces any stored User-Country-Code for
     * this request only.
     */
    fun one(activity: HomeActivity, id: Int, countryCode: String, listener: HomeResponseListener, errorListener: HomeErrorHandler): JsonGsonRequest<ApiResponse<ClassModel>> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/class/" + id
        val request: JsonGsonRequest<ApiResponse<ClassModel>> = JsonGsonRequest(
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
     * Uses /class/reserve rather than /class/book; unreserveForPayment targets /class/unreserve
     * with a raw id instead of a ClassModel.
     */
    fun reserveForPayment(activity: HomeActivity, classModel: ClassModel, responseListener: ReserveSuccessListener, errorListener: HomeErrorListener2): JsonGsonRequest<ApiResponse<ClassModel>> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/class/reserve"
        val params: j_2 = j_2()
        params.t(classModel.id, "class_id")
        val request: JsonGsonRequest<ApiResponse<ClassModel>> = JsonGsonRequest(
            Request.Method.POST,
            url,
            params,
            object : TypeToken<ApiResponse<ClassModel>>() {}.type,
            WebServiceManager.buildHeaders(activity),
            responseListener,
            errorListener
        )
        return request
    }

    /**
     * The caller builds the whole body; nothing is added here besides the common headers.
     */
    fun search(app: ApplicationClass, body: j_2, responseListener: SplashCallbackDispatcher, errorListener: SearchResultsErrorListener): JsonGsonRequest<ApiResponse<ClassModel>> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/class/search"
        val request: JsonGsonRequest<ApiResponse<ClassModel>> = JsonGsonRequest(
            Request.Method.GET,
            url,
            body,
            object : TypeToken<ApiResponse<ClassModel>>() {}.type,
            WebServiceManager.buildHeaders(app),
            responseListener,
            errorListener
        )
        return request
    }

    /**
     * Takes only the id, so the caller need not hold the ClassModel that was reserved.
     */
    fun unreserveForPayment(app: ApplicationClass, id: Int, responseListener: CheckoutResponseListener2, errorListener: CheckoutErrorListener2): JsonGsonRequest<ApiResponse<ClassModel>> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/class/unreserve"
        val params: j_2 = j_2()
        params.t(id, "class_id")
        val request: JsonGsonRequest<ApiResponse<ClassModel>> = JsonGsonRequest(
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
