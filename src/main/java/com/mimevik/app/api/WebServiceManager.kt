/*
 * Central point for API access and shared HTTP headers. getApis hands out a lazily created
 * provider of per-feature request builders, and buildHeaders assembles the header map that every
 * builder attaches. The map starts with fixed JSON, brand, locale, device and app-version entries,
 * and adds the stored country code and bearer token when present. Caller extras go in last, so
 * they can override earlier keys. The nested interfaces describe request factories whose methods
 * return a JsonGsonRequest wired to the caller's success and error listeners.
 */
package com.mimevik.app.api

import android.app.Application
import android.content.Context
import android.provider.Settings
import app.callback.ServiceLocator
import app.shared.SharedUtils
import com.android.volley.Response
import com.mimevik.app.api.impl.BookingApiImpl
import com.mimevik.app.api.impl.ClassApiImpl
import com.mimevik.app.api.impl.FavoriteApiImpl
import com.mimevik.app.api.impl.FeedbackApiImpl
import com.mimevik.app.api.impl.FirebaseApiImpl
import com.mimevik.app.api.impl.GamificationApiImpl
import com.mimevik.app.api.impl.IdpApiImpl
import com.mimevik.app.api.impl.RatingsApiImpl
import com.mimevik.app.api.impl.SolteTiaApiImpl
import com.mimevik.app.api.impl.StatusApiImpl
import com.mimevik.app.api.impl.SupportApiImpl
import com.mimevik.app.api.impl.UserApiImpl
import com.mimevik.app.api.impl.WaitlistApiImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.util.storage.constant.UserStorage
import data.DataApi
import notifications.NotificationApi
import payments.PaymentApi
import java.util.Locale

object WebServiceManager {

    /**
     * One getter per API; callers reach every request builder through these.
     */
    interface ApiProvider {
        fun getIdpApi(): IdpApiImpl
        fun getUserApi(): UserApiImpl
        fun getClassApi(): ClassApiImpl
        fun getBooking(): BookingApiImpl
        fun getWaitlist(): WaitlistApiImpl
        fun getDataApi(): DataApi
        fun getFirebaseApi(): FirebaseApiImpl
        fun getNotificationApi(): NotificationApi
        fun getTermsApi(): SharedUtils
        fun getFeedbackApi(): FeedbackApiImpl
        fun getRatingsApi(): RatingsApiImpl
        fun getAppApi(): StatusApiImpl
        fun getCheckoutApi(): PaymentApi
        fun getSolteTiaApi(): SolteTiaApiImpl
        fun getSupportApi(): SupportApiImpl
        fun getFavoriteApi(): FavoriteApiImpl
        fun getGamificationApi(): GamificationApiImpl
    }

    /**
     * Built on the first getApis call, not when the object loads; Kotlin's default lazy is
     * synchronized, so concurrent first calls still share one provider.
     */
    private val apiHolder: ApiProvider by lazy { ServiceLocator() }
    @JvmStatic
    fun getApis(): ApiProvider = apiHolder

    /**
     * Uses the same key as CONTENT_TYPE_JSON, so passing it as an extra to buildHeaders replaces
     * the JSON value in place rather than adding a second content-type entry.
     */
    @JvmField
    val CONTENT_TYPE_FORM = Pair("content-type", "application/x-www-form-urlencoded")
    @JvmField
    val CONTENT_TYPE_JSON = Pair("content-type", "application/json")
    @JvmField
    val APP_VERSION_HEADER = Pair("User-App-Version", "2.1.1")

    /** Build a Bearer header from the saved IDP token (null when missing or blank). */
    @JvmStatic
    fun getBearerHeader(context: Context): Pair<String, String>? =
        UserStorage.loadIdpToken(context)
            ?.accessToken
            ?.takeIf { it.isNotBlank() }
            ?.let { "Bearer $it" }
            ?.let { "Authorization" to it }

    /** Build a Bearer header from the token returned by loadIdpSaToken (or null). */
    @JvmStatic
    fun getAuthHeader(context: Application): Pair<String, String>? =
        UserStorage.loadIdpSaToken(context)
            ?.let { "Bearer ${it.accessToken}" }
            ?.let { "Authorization" to it }

    /** Common HTTP headers + any extras you pass in. */
    @JvmStatic
    fun buildHeaders(
        context: Context,
        vararg extra: Pair<String, String>?
    ): LinkedHashMap<String, String> {
        // Key order in the result follows this list, since linkedMapOf keeps insertion order.
        val list = mutableListOf<Pair<String, String>>().apply {
            add(CONTENT_TYPE_JSON)
            add("User-Brand-Code" to context.getString(R.string.brand))
            // Reading the primary locale can throw; any exception falls back to English, so the
            // header is then "en".
            val locale = try {
                context.resources.configuration.locales[0]
            } catch (e: Exception) {
                Locale.ENGLISH
            }
            // Only the language part is sent: a locale of en_GB gives "en".
            add("User-Locale" to locale.language)
            // If Settings.Secure returns no id, Kotlin's toString on the null value yields the
            // text "null", so this header is always present.
            add(
                "User-Device-Id" to
                        Settings.Secure.getString(
                            context.contentResolver,
                            Settings.Secure.ANDROID_ID
                        ).toString()
            )
            add(APP_VERSION_HEADER)
            // Country code and bearer token are optional: filterNotNull drops each one when
            // storage has no value, and getBearerHeader also yields null for a blank access token.
            addAll(
                listOf(
                    UserStorage.loadCountryCode(context)?.let { "User-Country-Code" to it },
                    getBearerHeader(context)
                ).filterNotNull()
            )
            // Extras are added last; null extras are skipped.
            addAll(extra.filterNotNull())
        }
        // For a repeated key, linkedMapOf keeps the last value at the first position. An extra
        // ("User-Country-Code", "SE") replaces a stored "NO", but an extra keyed "Content-Type"
        // would not replace "content-type", because keys are case-sensitive.
        return linkedMapOf(*list.toTypedArray())
    }

    /** Class booking and waitlist requests. */
    interface ClassRequestFactory {
        /**
         * ClassApiImpl implements this by posting the model's id as class_id to the class book
         * endpoint.
         */
        fun bookForFree(
            context: Context,
            classModel: ClassModel,
            callback: Response.Listener<ApiResponse<ClassModel>>,
            errorListener: Response.ErrorListener
        ): JsonGsonRequest<ApiResponse<ClassModel>>

        fun waitlist(
            context: Context,
            classModel: ClassModel,
            callback: Response.Listener<ApiResponse<ClassModel>>,
            errorListener: Response.ErrorListener
        ): JsonGsonRequest<ApiResponse<ClassModel>>
    }

    /** IDP API calls */
    interface IdpRequestFactory {
        /**
         * Both IDP calls share one signature and wrap their payload in IdpApiResponse with an
         * untyped list, not in ApiResponse.
         */
        fun goxproSso(
            context: Context,
            callback: Response.Listener<IdpApiResponse<List<Any>>>,
            errorListener: Response.ErrorListener
        ): JsonGsonRequest<IdpApiResponse<List<Any>>>

        fun wexerSso(
            context: Context,
            callback: Response.Listener<IdpApiResponse<List<Any>>>,
            errorListener: Response.ErrorListener
        ): JsonGsonRequest<IdpApiResponse<List<Any>>>
    }

    /** Request for an id that answers with a boolean result. */
    interface BooleanRequestFactory {
        /**
         * Mirrors BookingRequestFactory.cancel, but here the id is named as a reservation id.
         */
        fun cancel(
            context: Context,
            reservationId: Int,
            callback: Response.Listener<ApiResponse<Boolean>>,
            errorListener: Response.ErrorListener
        ): JsonGsonRequest<ApiResponse<Boolean>>
    }

    /** Booking cancellation request. */
    interface BookingRequestFactory {
        /**
         * BookingApiImpl implements this as a POST with an empty body to the cancel endpoint for
         * the given id.
         */
        fun cancel(
            context: Context,
            id: Int,
            callback: Response.Listener<ApiResponse<Boolean>>,
            errorListener: Response.ErrorListener
        ): JsonGsonRequest<ApiResponse<Boolean>>
    }
}
