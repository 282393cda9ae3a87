/*
 * Assembles Volley requests for the user endpoints from four parts: a URL made of
 * EnvHolder.baseUrl() plus a fixed "/mobile/v4/..." path, a body that is Unit, a Gson JsonObject
 * or the UserModel itself, a reflect Type taken from a TypeToken subclass that names the response
 * shape, and headers built by WebServiceManager.buildHeaders from the passed Context or
 * Application. Most methods pass the caller's listener pair through, but buildSessionRequest and
 * buildFollowUpRequest supply their own. The class holds no fields, so calls share no state and
 * need no order. The same request can be built again for a retry.
 */
package com.mimevik.app.api.impl

import android.app.Application
import android.content.Context
import app.callback.ErrorResponseListener
import app.callback.TopicSubscriber
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.util.EnvHolder
import java.lang.reflect.Type
import java.util.Locale
import startup.LocaleErrorListener
import startup.LocaleResponseListener

/**
 * Builds the requests of the user API (base URL + /mobile/v4/user, and the ping); methods only
 * build them, the caller sends them.
 */
class UserApiImpl {

    /**
     * Reads the user's penalty with a GET and no payload. The response Type is
     * ApiResponse<PenaltyModel>, while T is whatever the caller picks. A java.lang.reflect.Type
     * has no compile-time link to the listener's type, so the caller must choose a T that matches.
     */
    fun <T> createPenaltyRequest(
        context: Context,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<*> {
        // Only builds the request; nothing in this method sends it.
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/penalty"
        // Unit goes in the body slot when the request carries no fields. The penalty, restore,
        // sessions, cancel, delete, picture removal, ping, user and payment-method fetch requests
        // all do this.
        val requestBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        // Subclassing TypeToken lets Gson read the generic superclass, so .type is the full
        // ApiResponse<PenaltyModel> rather than the erased ApiResponse.
        val type: Type = UserApiImplPenaltyGenericType().type
        // Headers are built on each call from the given context; this class keeps none between
        // requests.
        val headers = WebServiceManager.buildHeaders(context)
        // The argument order is method, URL, body, response Type, headers, listener, error
        // listener, and every method here follows it.
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Posts to account/delete/restore with no payload, and the answer is parsed as
     * ApiResponse<UserModel>. The cancel and delete requests use the same response type.
     */
    fun <T> restoreAccount(
        context: Context,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<*> {
        // This is one of three sibling paths: account/delete (createDeleteAccountRequest),
        // account/delete/cancel (cancelDeleteAccount) and account/delete/restore here.
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/account/delete/restore"
        val requestBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplRestoreAccountGenericType().type
        val headers = WebServiceManager.buildHeaders(context)
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Fetches one page of the user's sessions as a GET. The page number travels in the query
     * string, not the body. For example, page 3 gives ".../v4/user/sessions?page=3&pageSize=25".
     */
    fun <T> sessions(
        application: Application,
        page: Int,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        // The page number is passed through unchecked and the page size is always 25.
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/sessions" + "?page=" + page + "&pageSize=25"
        val requestBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        // The element type SessionModel inside ApiResponse<List<SessionModel>> survives erasure
        // only because the TypeToken is subclassed.
        val type: Type = UserApiImplSessionsGenericType().type
        val headers = WebServiceManager.buildHeaders(application)
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Posts the new country as a JSON body. countryCode is put in verbatim, so "TH" gives
     * {"country":"TH"}, with no case change or check here.
     */
    fun <T> changeCountry(
        context: Context,
        countryCode: String,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<*> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/update/country"
        val jsonObject = com.google.gson.JsonObject()
        jsonObject.addProperty("country", countryCode)
        val requestBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplUpdateCountryGenericType().type
        val headers = WebServiceManager.buildHeaders(context)
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            jsonObject,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Posts only measurement_unit to the info-update path that updateUser also uses. For example,
     * unit "km" gives {"measurement_unit":"km"}, and the answer is parsed as
     * ApiResponse<UserModel>.
     */
    fun <T> updateDistanceUnit(
        ac: Context,
        unit: String,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/update/info"
        val requestBody = com.google.gson.JsonObject()
        // Sends only measurement_unit to the same endpoint as I, with a different response type.
        requestBody.addProperty("measurement_unit", unit)
        val emptyBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplUpdateDistanceUnitGenericType().type
        val headers = WebServiceManager.buildHeaders(ac)
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Uploads the picture as a string in a JSON body {"base64": imageBase64}. The answer is parsed
     * as ApiResponse<String>, not as a user model.
     */
    fun <T> updateProfilePicture(
        ac: Context,
        imageBase64: String,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/update/picture"
        val requestBody = com.google.gson.JsonObject()
        // The string is added exactly as given; no encoding, resizing or prefix handling happens
        // in this method.
        requestBody.addProperty("base64", imageBase64)
        val emptyBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplUpdateImageGenericType().type
        val headers = WebServiceManager.buildHeaders(ac)
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Posts the whole UserModel as the body to the same info-update path as the distance unit. A
     * null model falls back to Unit, the body that the no-payload requests use.
     */
    fun <T> updateUser(
        context: Context,
        model: UserModel?,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<*> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/update/info"
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplUpdateInfoGenericType().type
        val headers = WebServiceManager.buildHeaders(context)
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            model ?: Unit,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Posts the device language to update/locale. The caller passes only a Context and queues the
     * request that comes back. The response Type is a bare Unit, without the ApiResponse envelope.
     */
    fun buildSessionRequest(activity: Context): JsonGsonRequest<*> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/user/update/locale"

        val requestBody = com.google.gson.JsonObject()
        // Uses the first configured locale; any exception while reading it falls back to English.
        val locale: Locale = try {
            activity.resources.configuration.locales.get(0)
        }
        catch (e: Exception) {
            Locale.ENGLISH
        }
        // Only the language code is sent, so en_US is sent as "en".
        requestBody.addProperty("locale", locale.language)

        val emptyBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplUpdateLocaleGenericType().type
        val headers = WebServiceManager.buildHeaders(activity)

        // The listeners are created here, so callers cannot observe this request's result.
        val splashResponseListener = LocaleResponseListener()
        val splashErrorListener = LocaleErrorListener()

        return JsonGsonRequest(
            Request.Method.POST,
            url,
            requestBody,
            type,
            headers,
            splashResponseListener,
            splashErrorListener
        )
    }

    /**
     * Validates the user's tax and passport numbers.
     */
    fun <T> validateUserTaxAndPassportNumber(
        context: Context,
        taxNumber: String?,
        passportNumber: String?,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        // For example, taxNumber "123" with a null passportNumber gives the body
        // {"club_country_code":"th","tax_number":"123"}. The answer is parsed as
        // ApiResponse<Boolean>.
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/identified"
        val requestBody = com.google.gson.JsonObject()
        // The club country code is always "th", whatever the user's country.
        requestBody.addProperty("club_country_code", "th")
        // Null numbers are left out of the body rather than sent as JSON null; with both null only
        // the country code is sent.
        if (taxNumber != null) requestBody.addProperty("tax_number", taxNumber)
        if (passportNumber != null) requestBody.addProperty("passport_number", passportNumber)
        val emptyBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplValidateUserTaxAndPassportNumberGenericType().type
        val headers = WebServiceManager.buildHeaders(context)
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Posts with no payload to account/delete/cancel, and the answer is parsed as
     * ApiResponse<UserModel>.
     */
    fun <T> cancelDeleteAccount(
        activity: Context,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/account/delete/cancel"
        val requestBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplCancelDeleteAccountGenericType().type
        val headers = WebServiceManager.buildHeaders(activity)
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Starts account deletion as a POST with no payload to account/delete, parsed as
     * ApiResponse<UserModel>. The cancel and restore requests use paths one level below it.
     */
    fun <T> createDeleteAccountRequest(
        application: Application,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/account/delete"
        val requestBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplDeleteAccountGenericType().type
        val headers = WebServiceManager.buildHeaders(application)
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Removes the profile picture. Unlike the upload, the answer is parsed as
     * ApiResponse<UserModel>, not ApiResponse<String>.
     */
    fun <T> deleteProfilePicture(
        ac: Context,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        // Same URL as the picture upload in H; the DELETE method is what makes this a removal.
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/update/picture"
        val requestBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplDeleteImageGenericType().type
        val headers = WebServiceManager.buildHeaders(ac)
        return JsonGsonRequest(
            Request.Method.DELETE,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Posts an empty ping to /v4/ping. Like the locale request, it parses to a bare Unit and
     * brings its own listeners, so only a Context is needed.
     */
    fun buildFollowUpRequest(activity: Context): JsonGsonRequest<*> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/ping"

        val requestBody = Unit

        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM

        val type: Type = UserApiImplLogConnectionEventGenericType().type
        val headers = WebServiceManager.buildHeaders(activity)

        // The listeners are fixed here, so callers cannot observe this request's result.
        val splashResponseListener = TopicSubscriber(0)
        val splashErrorListener = ErrorResponseListener(0)

        return JsonGsonRequest(
            Request.Method.POST,
            url,
            requestBody,
            type,
            headers,
            splashResponseListener,
            splashErrorListener
        )
    }

    /**
     * Reads the current user with a GET to user/me, parsed as ApiResponse<UserModel>.
     */
    fun <T> getUser(
        context: Context,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<*> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/me"
        val requestBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplMeGenericType().type
        val headers = WebServiceManager.buildHeaders(context)
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * The user's stored payment methods (saved cards).
     */
    fun <T> fetchPaymentMethods(
        context: Context,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        // A GET with no payload. Its response Type class is shared with deletePaymentMethod, so
        // both parse ApiResponse<List<PaymentMethodModel>>.
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/payment/methods"
        val requestBody = Unit
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        val type: Type = UserApiImplPaymentMethodsGenericType().type
        val headers = WebServiceManager.buildHeaders(context)
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }

    /**
     * Removes one stored payment method, named by its merchant account and recurring detail
     * reference; the answer holds the methods left.
     */
    fun <T> deletePaymentMethod(
        context: Context,
        merchantAccount: String,
        recurringDetailReference: String,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        // For example, merchantAccount "A" and reference "R" give
        // {"merchant_account":"A","recurring_detail_reference":"R"}. Both strings are sent as
        // given.
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/user/payment/methods/delete"
        val requestBody = com.google.gson.JsonObject()
        requestBody.addProperty("merchant_account", merchantAccount)
        requestBody.addProperty("recurring_detail_reference", recurringDetailReference)
        val contentType: Pair<String, String> = WebServiceManager.CONTENT_TYPE_FORM
        // This is the same TypeToken class as fetchPaymentMethods, so a listener written for that
        // fetch fits this request too.
        val type: Type = UserApiImplPaymentMethodsGenericType().type
        val headers = WebServiceManager.buildHeaders(context)
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            requestBody,
            type,
            headers,
            listener,
            errorListener
        )
    }
}
