/*
 * Each public method pairs a path under /mobile/v4/data with a Gson TypeToken of the ApiResponse
 * wrapper it expects and, where asked, a country code. The private get joins these into one
 * JsonGsonRequest with the base URL and the built headers. Nothing is queued or sent here. The
 * generic T is not checked against the token's type, so the caller's listener must take what that
 * type parses to.
 */
package data

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.reflect.TypeToken
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.BrandModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder
import java.lang.reflect.Type

/**
 * Builds the GET requests for the app's reference data under base URL + /mobile/v4/data: the
 * countries, the brand, and the country's settings, clubs, instructors, topics and topic groups.
 * The country data is asked for the given country (User-Country-Code header). Methods only build
 * the requests; the caller sends them.
 */
class DataApi {
    /**
     * No country code is passed, so this call adds no User-Country-Code header.
     */
    fun <T> getCountries(context: Context, listener: Response.Listener<T>, errorListener: Response.ErrorListener) =
        get<T>(context, "/countries", object : TypeToken<ApiResponse<List<CountryModel>>>() {}.type, null, listener, errorListener)

    /**
     * The brand code goes into the path: brandCode FF gives /mobile/v4/data/brand/FF. No country
     * header is added.
     */
    fun <T> getMandatoryData(context: Context, brandCode: String, listener: Response.Listener<T>, errorListener: Response.ErrorListener) =
        get<T>(context, "/brand/$brandCode", object : TypeToken<ApiResponse<BrandModel>>() {}.type, null, listener, errorListener)

    /** The settings of the stored country. */
    fun <T> getCountryData(context: Context, listener: Response.Listener<T>, errorListener: Response.ErrorListener) =
        get<T>(context, "/settings", object : TypeToken<ApiResponse<List<SettingModel>>>() {}.type, null, listener, errorListener)

    /**
     * The country code becomes the User-Country-Code header rather than part of the path;
     * getInstructors and getTopics do the same.
     */
    fun <T> getClubs(context: Context, countryCode: String, listener: Response.Listener<T>, errorListener: Response.ErrorListener) =
        get<T>(context, "/clubs", object : TypeToken<ApiResponse<List<ClubModel>>>() {}.type, countryCode, listener, errorListener)

    fun <T> getInstructors(context: Context, countryCode: String, listener: Response.Listener<T>, errorListener: Response.ErrorListener) =
        get<T>(context, "/instructors", object : TypeToken<ApiResponse<List<InstructorModel>>>() {}.type, countryCode, listener, errorListener)

    fun <T> getTopics(context: Context, countryCode: String, listener: Response.Listener<T>, errorListener: Response.ErrorListener) =
        get<T>(context, "/topics", object : TypeToken<ApiResponse<List<TopicModel>>>() {}.type, countryCode, listener, errorListener)

    /** The brand's topic groups in the country. */
    fun <T> getBrandData(context: Context, countryCode: String, brandCode: String, listener: Response.Listener<T>, errorListener: Response.ErrorListener) =
        get<T>(context, "/topic-groups", object : TypeToken<ApiResponse<List<TopicGroupModel>>>() {}.type, countryCode, listener, errorListener,
            "User-Brand-Code" to brandCode)

    /**
     * Builds the URL as base URL + /mobile/v4/data + path, so /clubs ends in
     * /mobile/v4/data/clubs, and Unit stands as the body of this GET. A null countryCode passes a
     * null header pair to buildHeaders, and any extra pairs follow it in the order given.
     */
    private fun <T> get(
        context: Context,
        path: String,
        type: Type,
        countryCode: String?,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener,
        vararg extra: Pair<String, String>
    ): JsonGsonRequest<T> = JsonGsonRequest(
        Request.Method.GET,
        EnvHolder.baseUrl() + "/mobile/v4/data" + path,
        Unit,
        type,
        WebServiceManager.buildHeaders(context, countryCode?.let { "User-Country-Code" to it }, *extra),
        listener,
        errorListener
    )
}
