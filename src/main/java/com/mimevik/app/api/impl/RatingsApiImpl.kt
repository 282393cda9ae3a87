/*
 * Turns one instructor rating for one booking into a POST request and returns it unsent. The JSON
 * body carries the ids, the rating type and the country code. Once the caller queues the request,
 * the listener gets the parsed response or the error listener gets the failure.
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

/** Builds the instructor rating request (base URL + /mobile/v4/rating/rate); the caller sends it. */
class RatingsApiImpl {
    fun <T> createRateRequest(
        activity: Context,
        instructorId: Int,
        bookingId: Int,
        countryCode: String,
        ratingType: String,
        responseListener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/rating/rate"
        // The two ids go out as JSON numbers, and the rating type and country code as strings.
        val body = JsonObject().apply {
            addProperty("instructor_id", instructorId)
            addProperty("booking_id", bookingId)
            addProperty("type", ratingType)
            // Locale.ROOT keeps the lowercasing the same on every device locale, so "TH" is always
            // sent as "th".
            addProperty("country_code", countryCode.lowercase(Locale.ROOT))
        }
        val type = RatingsRateTypeToken().type
        val headers = WebServiceManager.buildHeaders(activity)
        // 1 is the POST request method
        return JsonGsonRequest(1, url, body, type, headers, responseListener, errorListener)
    }

}
