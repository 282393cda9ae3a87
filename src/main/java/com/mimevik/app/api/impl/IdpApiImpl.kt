/*
 * Each method builds, but does not send, a Volley POST or PUT to the identity provider base URL
 * read from EnvHolder, and the parsed result reaches the caller through the listeners passed in.
 * Token grants go form-encoded as UrlEncodedGsonRequest to one token endpoint and differ only in
 * grant_type and extra fields. Account calls send a JSON body through JsonGsonRequest and add an
 * auth header from WebServiceManager when one is available. Every single sign-on call goes through
 * the companion's ssoRequest, which varies only the target string, and the class keeps no state
 * between calls.
 */
package com.mimevik.app.api.impl

import android.app.Application
import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.requests.UrlEncodedGsonRequest
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.model.responses.idp.IdpConnection
import com.mimevik.app.model.responses.idp.MemberSwitchResponse
import com.mimevik.app.model.responses.idp.SaConnectResponse
import com.mimevik.app.util.EnvHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Builds the Volley requests for the identity provider: OAuth token grants,
 * token revocation, account management and partner single sign-on.
 */
class IdpApiImpl : WebServiceManager.IdpRequestFactory {

    /**
     * Partner single sign-on for the "goxpro" target; ssoRequest sends the body
     * {"target":"goxpro"}, so this string alone selects which partner session is requested.
     */
    override fun goxproSso(
        context: Context,
        callback: Response.Listener<IdpApiResponse<List<Any>>>,
        error: Response.ErrorListener,
    ): JsonGsonRequest<IdpApiResponse<List<Any>>> = ssoRequest(context, "goxpro", callback, error)

    /**
     * Same as goxproSso, with the "wexer" target.
     */
    override fun wexerSso(
        context: Context,
        callback: Response.Listener<IdpApiResponse<List<Any>>>,
        error: Response.ErrorListener,
    ): JsonGsonRequest<IdpApiResponse<List<Any>>> = ssoRequest(context, "wexer", callback, error)

    /**
     * Password grant: the email goes as username with grant_type "member", plus brand and country,
     * and the reply parses as IdpConnectResponse.
     */
    fun login(
        context: Application,
        email: String,
        password: String,
        brandCode: String,
        countryCode: String,
        successListener: Response.Listener<IdpConnectResponse>,
        errorListener: Response.ErrorListener,
    ): UrlEncodedGsonRequest<IdpConnectResponse> {
        // All the token grants in this class post to this one endpoint; grant_type picks the flow.
        val url = EnvHolder.idpBaseUrl + "/connect/token"
        // The app's client id and secret from EnvHolder travel in the form body, not in a header.
        // The scope includes offline_access, the OpenID Connect scope for getting a refresh token.
        val params = mapOf(
            "scope" to "offline_access openid profile",
            "grant_type" to "member",
            "client_id" to EnvHolder.clientId,
            "client_secret" to EnvHolder.clientSecret,
            "username" to email,
            "password" to password,
            "brandCode" to brandCode,
            "countryCode" to countryCode,
        )
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
        // parse the body into the declared response class.
        val type = object : TypeToken<IdpConnectResponse>() {}.type
        // Only the form content-type header is sent, because the grant carries its credentials in
        // params.
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        // The request is returned without being queued, so nothing is sent until the caller adds
        // it to a Volley request queue.
        return UrlEncodedGsonRequest(Request.Method.POST, url, params, type, headers, successListener, errorListener)
    }

    /**
     * Exchanges a one-time code for tokens with grant_type "verify". Unlike the password grant,
     * the reply parses as MemberSwitchResponse.
     */
    fun loginWithMembership(
        context: Application,
        requestCode: String,
        brandCode: String,
        countryCode: String,
        successListener: Response.Listener<MemberSwitchResponse>,
        errorListener: Response.ErrorListener,
    ): UrlEncodedGsonRequest<MemberSwitchResponse> {
        val url = EnvHolder.idpBaseUrl + "/connect/token"
        // Same client fields and scope as login, but the code takes the place of username and
        // password.
        val params = mapOf(
            "scope" to "offline_access openid profile",
            "grant_type" to "verify",
            "client_id" to EnvHolder.clientId,
            "client_secret" to EnvHolder.clientSecret,
            "code" to requestCode,
            "brandCode" to brandCode,
            "countryCode" to countryCode,
        )
        val type = object : TypeToken<MemberSwitchResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, params, type, headers, successListener, errorListener)
    }

    /**
     * Refresh grant that trades a refresh token for a new IdpConnectResponse. A null token becomes
     * an empty string through orEmpty, so the request is still built rather than throwing.
     */
    fun refreshToken(
        context: Application,
        refreshToken: String?,
        successListener: Response.Listener<IdpConnectResponse>,
        errorListener: Response.ErrorListener,
    ): UrlEncodedGsonRequest<IdpConnectResponse> {
        val url = EnvHolder.idpBaseUrl + "/connect/token"
        val params = mapOf(
            "scope" to "offline_access openid profile",
            "grant_type" to "refresh_token",
            "client_id" to EnvHolder.clientId,
            "client_secret" to EnvHolder.clientSecret,
            "refresh_token" to refreshToken.orEmpty(),
        )
        val type = object : TypeToken<IdpConnectResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, params, type, headers, successListener, errorListener)
    }

    /**
     * Revokes the refresh token at the revocation endpoint instead of the token endpoint, and
     * token_type_hint names the kind of token sent. A null token is sent as an empty string.
     */
    fun logout(
        context: Context,
        refreshToken: String?,
        successListener: Response.Listener<IdpConnection>,
        errorListener: Response.ErrorListener,
    ): UrlEncodedGsonRequest<IdpConnection> {
        val url = EnvHolder.idpBaseUrl + "/connect/revocation"
        val params = mapOf(
            "client_id" to EnvHolder.clientId,
            "client_secret" to EnvHolder.clientSecret,
            "token" to refreshToken.orEmpty(),
            "token_type_hint" to "refresh_token",
        )
        val type = object : TypeToken<IdpConnection>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, params, type, headers, successListener, errorListener)
    }

    fun register(
        context: Application,
        email: String,
        brandCode: String,
        countryCode: String,
        responseHandler: Response.Listener<JsonObject>,
        errorListener: Response.ErrorListener,
    ): JsonGsonRequest<JsonObject> {
        val url = EnvHolder.idpBaseUrl + "/idp/accounts/register"
        val body = JsonObject()
        body.addProperty("email", email)
        body.addProperty("brandCode", brandCode)
        body.addProperty("countryCode", countryCode)
        body.addProperty("returnUrl", "exampleapp://login")
        val type = object : TypeToken<JsonObject>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_JSON)
        // getAuthHeader returns a nullable name/value pair. When it is null, the request goes out
        // with only the JSON content type rather than failing here.
        val clientHeader = WebServiceManager.getAuthHeader(context)
        if (clientHeader != null) {
            headers[clientHeader.first] = clientHeader.second
        }
        return JsonGsonRequest(Request.Method.POST, url, body, type, headers, responseHandler, errorListener)
    }

    /**
     * Facebook social grant: the Facebook access token goes as providertoken with provider
     * "facebook". It returns the same IdpConnectResponse as the password login.
     */
    fun facebookLoginV1(
        context: Application,
        facebookAccessToken: String,
        brandCode: String,
        countryCode: String,
        responseHandler: Response.Listener<IdpConnectResponse>,
        errorListener: Response.ErrorListener,
    ): UrlEncodedGsonRequest<IdpConnectResponse> {
        val url = EnvHolder.idpBaseUrl + "/connect/token"
        val params = mapOf(
            "scope" to "offline_access openid profile",
            "grant_type" to "social",
            "client_id" to EnvHolder.clientId,
            "client_secret" to EnvHolder.clientSecret,
            "provider" to "facebook",
            "providertoken" to facebookAccessToken,
            "brandCode" to brandCode,
            "countryCode" to countryCode,
        )
        val type = object : TypeToken<IdpConnectResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, params, type, headers, responseHandler, errorListener)
    }

    /**
     * Second form of the Facebook grant, without brandCode, and its reply parses as
     * MemberSwitchResponse. Callers of V1 and V2 therefore receive different result types.
     */
    fun facebookLoginV2(
        context: Application,
        facebookAccessToken: String,
        countryCode: String,
        successListener: Response.Listener<MemberSwitchResponse>,
        errorListener: Response.ErrorListener,
    ): UrlEncodedGsonRequest<MemberSwitchResponse> {
        val url = EnvHolder.idpBaseUrl + "/connect/token"
        val params = mapOf(
            "scope" to "offline_access openid profile",
            "grant_type" to "social",
            "client_id" to EnvHolder.clientId,
            "client_secret" to EnvHolder.clientSecret,
            "provider" to "facebook",
            "providertoken" to facebookAccessToken,
            "countryCode" to countryCode,
        )
        val type = object : TypeToken<MemberSwitchResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, params, type, headers, successListener, errorListener)
    }

    /**
     * Password grant without brandCode; otherwise it matches login, including the
     * IdpConnectResponse result.
     */
    fun loginV2(
        context: Application,
        email: String,
        password: String,
        countryCode: String,
        successListener: Response.Listener<IdpConnectResponse>,
        errorListener: Response.ErrorListener,
    ): UrlEncodedGsonRequest<IdpConnectResponse> {
        val url = EnvHolder.idpBaseUrl + "/connect/token"
        val params = mapOf(
            "scope" to "offline_access openid profile",
            "grant_type" to "member",
            "client_id" to EnvHolder.clientId,
            "client_secret" to EnvHolder.clientSecret,
            "username" to email,
            "password" to password,
            "countryCode" to countryCode,
        )
        val type = object : TypeToken<IdpConnectResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, params, type, headers, successListener, errorListener)
    }

    /**
     * Asks for a password reset for the email. It uses the same body shape and fixed returnUrl as
     * register, posted to the forgotpassword path.
     */
    fun forgotPassword(
        context: Application,
        email: String,
        brandCode: String,
        countryCode: String,
        responseHandler: Response.Listener<JsonObject>,
        errorListener: Response.ErrorListener,
    ): JsonGsonRequest<JsonObject> {
        val url = EnvHolder.idpBaseUrl + "/idp/accounts/forgotpassword"
        val body = JsonObject()
        body.addProperty("email", email)
        body.addProperty("brandCode", brandCode)
        body.addProperty("countryCode", countryCode)
        body.addProperty("returnUrl", "exampleapp://login")
        val type = object : TypeToken<JsonObject>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_JSON)
        val clientHeader = WebServiceManager.getAuthHeader(context)
        if (clientHeader != null) {
            headers[clientHeader.first] = clientHeader.second
        }
        return JsonGsonRequest(Request.Method.POST, url, body, type, headers, responseHandler, errorListener)
    }

    /**
     * Single sign-on with the "self-service" target, built the same way as the partner calls.
     */
    fun selfServiceRequest(
        context: Context,
        successListener: Response.Listener<IdpApiResponse<List<Any>>>,
        errorListener: Response.ErrorListener,
    ): JsonGsonRequest<IdpApiResponse<List<Any>>> = ssoRequest(context, "self-service", successListener, errorListener)

    /**
     * Resends the account email. The caller supplies returnUrl instead of the fixed login URL that
     * register and forgotPassword use.
     */
    fun resendEmail(
        context: Application,
        email: String,
        brandCode: String,
        countryCode: String,
        returnUrl: String,
        responseHandler: Response.Listener<JsonObject>,
        errorListener: Response.ErrorListener,
    ): JsonGsonRequest<JsonObject> {
        val url = EnvHolder.idpBaseUrl + "/idp/accounts/resend"
        val body = JsonObject()
        body.addProperty("email", email)
        body.addProperty("brandCode", brandCode)
        body.addProperty("countryCode", countryCode)
        body.addProperty("returnUrl", returnUrl)
        val type = object : TypeToken<JsonObject>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_JSON)
        val clientHeader = WebServiceManager.getAuthHeader(context)
        if (clientHeader != null) {
            headers[clientHeader.first] = clientHeader.second
        }
        return JsonGsonRequest(Request.Method.POST, url, body, type, headers, responseHandler, errorListener)
    }

    /**
     * Client-credentials grant using the separate saClientId and saClientSecret. It carries no
     * user fields and, unlike the other grants, no scope.
     */
    fun saConnect(
        context: Application,
        responseHandler: Response.Listener<SaConnectResponse>,
        errorListener: Response.ErrorListener,
    ): UrlEncodedGsonRequest<SaConnectResponse> {
        val url = EnvHolder.idpBaseUrl + "/connect/token"
        val params = mapOf(
            "grant_type" to "client_credentials",
            "client_id" to EnvHolder.saClientId,
            "client_secret" to EnvHolder.saClientSecret,
        )
        val type = object : TypeToken<SaConnectResponse>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_FORM)
        return UrlEncodedGsonRequest(Request.Method.POST, url, params, type, headers, responseHandler, errorListener)
    }

    /**
     * Changes the password with a PUT. It is the only call here that takes its header from
     * getBearerHeader instead of getAuthHeader.
     */
    fun updatePassword(
        context: Application,
        currentPassword: String,
        newPassword: String,
        successListener: Response.Listener<JsonObject>,
        errorListener: Response.ErrorListener,
    ): JsonGsonRequest<JsonObject> {
        val url = EnvHolder.idpBaseUrl + "/idp/accounts/password"
        val body = JsonObject()
        // These keys are PascalCase, unlike the camelCase keys in the other JSON bodies here.
        body.addProperty("CurrentPassword", currentPassword)
        body.addProperty("NewPassword", newPassword)
        val type = object : TypeToken<JsonObject>() {}.type
        val headers = mutableMapOf(WebServiceManager.CONTENT_TYPE_JSON)
        // If no bearer header is available, the PUT is still built, just without one.
        val userHeader = WebServiceManager.getBearerHeader(context)
        if (userHeader != null) {
            headers[userHeader.first] = userHeader.second
        }
        return JsonGsonRequest(Request.Method.PUT, url, body, type, headers, successListener, errorListener)
    }

    companion object {
        // Requests a single sign-on session for the given partner target.
        @JvmStatic
        fun ssoRequest(
            context: Context,
            target: String,
            listener: Response.Listener<IdpApiResponse<List<Any>>>,
            errorListener: Response.ErrorListener,
        ): JsonGsonRequest<IdpApiResponse<List<Any>>> {
            // Every SSO target shares this endpoint, and only the "target" field in the body tells
            // them apart.
            val url = EnvHolder.idpBaseUrl + "/idp/accounts/sso"
            val body = JsonObject()
            body.addProperty("target", target)
            val type = object : TypeToken<IdpApiResponse<List<Any>>>() {}.type
            // The headers come entirely from buildHeaders, not from the content-type-plus-auth map
            // that the other JSON calls build inline.
            val headers = WebServiceManager.buildHeaders(context)
            return JsonGsonRequest(Request.Method.POST, url, body, type, headers, listener, errorListener)
        }
    }
}
