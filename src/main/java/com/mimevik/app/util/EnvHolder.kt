/*
 * Holds one process-wide Env that the rest of the app reads through static accessors. Env maps
 * JSON keys to fields with Gson @SerializedName, and every field has a default, so Env() alone
 * builds a complete object. The accessors read the current env on each call rather than caching
 * it, so assigning a new Env changes every derived value at once.
 */
package com.mimevik.app.util

import com.google.gson.annotations.SerializedName

// holds the env data for Android
object EnvHolder {
    /**
     * Exposed to Java as a plain static field; it holds an all-default Env until some code assigns
     * a loaded one.
     */
    @JvmField
    var env: Env = Env()

    /**
     * Reads env at call time, so it always reflects the latest assignment.
     */
    @JvmStatic
    fun baseUrl(): String = env.url

    @JvmStatic
    val idpBaseUrl: String get() = env.idpUrl

    @JvmStatic
    val clientId: String get() = env.idpClientId

    @JvmStatic
    val clientSecret: String get() = env.idpClientSecret

    @JvmStatic
    val saClientId: String get() = env.idpSaClientId

    @JvmStatic
    val saClientSecret: String get() = env.idpSaClientSecret

    data class Env(
        // set up parameters with a default value
        @SerializedName("url") val url: String = "http://127.0.0.1:8080",
        @SerializedName("idpUrl") val idpUrl: String = "http://127.0.0.1:8080",
        @SerializedName("idpClientId") val idpClientId: String = "",
        @SerializedName("idpClientSecret") val idpClientSecret: String = "",
        @SerializedName("idpSaClientId") val idpSaClientId: String = "",
        @SerializedName("idpSaClientSecret") val idpSaClientSecret: String = "",
        @SerializedName("adyenKey") val adyenKey: String = "",
        @SerializedName("adyenClientKey") val adyenClientKey: String = "",
        @SerializedName("adyenEnvIsTest") val adyenEnvIsTest: Boolean = true,
        @SerializedName("lokaliseApiKey") val lokaliseApiKey: String = "",
        @SerializedName("lokaliseProjectId") val lokaliseProjectId: String = "",
        @SerializedName("lokalisePreRelease") val lokalisePreRelease: Boolean = false,
        @SerializedName("googlePlacesKey") val googlePlacesKey: String = "",
        @SerializedName("useBugReportingTools") val useBugReportingTools: Boolean = false,
        @SerializedName("syvinorClientId") val syvinorClientId: String = "",
        @SerializedName("syvinorClientSecret") val syvinorClientSecret: String = "",
        @SerializedName("datadogKey") val datadogKey: String = "",
        @SerializedName("datadogTarget") val datadogTarget: String = "",
        @SerializedName("datadogLogLevel") val datadogLogLevel: Int = 7,
        @SerializedName("useCaptcha") val useCaptcha: Boolean = false,
        @SerializedName("recaptchaKey") val recaptchaKey: String = "",
        @SerializedName("splitApiKey") val splitApiKey: String = "",
        @SerializedName("showErrorCode") val showErrorCode: Boolean = false,
        @SerializedName("logLevel") val logLevel: Int = 7,
        // not part of the serialized JSON
        @Transient @JvmField val isTesting: Boolean = false,
        @SerializedName("medalliaToken") val medalliaToken: String = "",
        @SerializedName("idNJMSurvey") val idNJMSurvey: String = "",
        @SerializedName("idGXSurvey") val idGXSurvey: String = "",
        @SerializedName("flexibleUIUrl") val flexibleUIUrl: String = "",
    )
}
