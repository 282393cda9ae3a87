/*
 * Shows a personal trainer web page inside the app's web view screen, filling in the hooks of its
 * parent activity, which decides when each one runs. The page address is built from a configured
 * host plus the token passed to resolveUrl. Numeric error codes are mapped to user-facing
 * messages. JavaScript may open new windows, and each one is given its own WebView. The toolbar
 * title comes from a setting keyed by the member's brand and country.
 */
package com.mimevik.app.controller.activity

import android.os.Message
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.storage.constant.UserStorage
import android.content.Context
import com.android.volley.Response
import kotlin.reflect.KFunction3

class PersonalTrainerActivity : BaseWebViewActivity() {
    private val tag = "PersonalTrainerActivity"
    override val screen: Analytics.Screen = Analytics.Screen.PERSONAL_TRAINER
    override fun getLogTag(): String = tag

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Lookups that find no view return null without caching, so a later call tries again. Found
     * views stay cached for the activity's life. A view of another type yields null through the
     * safe cast.
     */
    override fun <T : View> findCachedView(resId: Int): T? {
        return (viewCache.getOrPut(resId) { findViewById(resId) ?: return null } as? T)
    }

    /**
     * Settings that are empty or blank count as missing. For host H and token T the result is
     * "H?ewmtok=T".
     */
    override fun resolveUrl(token: String?): String? {
        val rawHost = SettingManager.getSetting(
            this, SettingManager.SETTINGS.GOXPRO_URL, null, null, null
        ).ifBlank { null }
        if (rawHost.isNullOrBlank()) {
            LogManager.error(tag, "No GoXpro host")
        }
        return rawHost?.let { "$it?ewmtok=$token" } ?: run {
            // When no host is configured, the error state is shown here and null is returned
            // instead of a URL.
            showErrorState(-43, true)
            return null
        }
    }

    override fun getErrorMessage(errorCode: Int?): String {
        // Codes are grouped onto shared messages; for example, -7 gives the internet message. Null
        // and any code not listed, including the -43 raised by resolveUrl, fall to the generic
        // message.
        return when (errorCode) {
            -2, -6 ->
                getString(R.string.app_network_error_no_connection)

            -7, -8, -12 ->
                getString(R.string.goxpro_error_internet)

            -9, -3, -4, -5, -10, -11, -15, -13, -14, -16 ->
                getString(R.string.goxpro_error_internal)

            -42 -> getString(R.string.goxpro_error_auth)
            -44 -> getString(R.string.app_error_access_token_unavailable)
            else -> getString(R.string.goxpro_error_other)
        }
    }

    /**
     * Android's WebView delivers a WebViewTransport in the message when a page asks for a new
     * window. Setting its webView and sending the message hands the fresh view back. The method
     * returns false when no transport is present or setup throws.
     */
    override fun handleNewWindow(resultMsg: Message?): Boolean {
        try {
            val transport = resultMsg?.obj as? WebView.WebViewTransport
            if (transport != null) {
                val newWebView = WebView(this)
                newWebView.webViewClient = CustomTabsWebViewClient(this)
                transport.webView = newWebView
                resultMsg?.sendToTarget()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * HTTP error responses get no handling on this screen.
     */
    override fun onHttpErrorReceived(request: WebResourceRequest?, errorResponse: WebResourceResponse?) {}

    override fun configureWebView(webView: WebView?) {
        // Both settings are needed for pages to open windows, which reach handleNewWindow.
        webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        webView?.settings?.setSupportMultipleWindows(true)

        // A user agent of "X" becomes "X ewwebview/2.1.1".
        webView?.settings?.userAgentString?.let { currentUserAgent ->
            val customUserAgent = "$currentUserAgent ewwebview/2.1.1"
            LogManager.debug(tag, customUserAgent)
            webView.settings.userAgentString = customUserAgent
        }
    }

    /**
     * This is a reference to the three-argument goxproSso call, taking a context and the success
     * and error listeners and returning the request.
     */
    override fun createTokenRequest(): KFunction3<Context, Response.Listener<IdpApiResponse<List<Any>>>, Response.ErrorListener, JsonGsonRequest<IdpApiResponse<List<Any>>>> =
        WebServiceManager.getApis().getIdpApi()::goxproSso

    override fun getReferenceToken(): String = "goxpro"

    /**
     * The stored country code and the brand resource serve as defaults, and non-null membership
     * values replace them. A blank setting falls back to the ptname string.
     */
    override fun getToolbarTitle(): String {
        var countryCode = UserStorage.loadCountryCode(this)
        var brandCode = resources.getString(R.string.brand)
        val membership = UserStorage.loadUser(this)?.membership
        membership?.countryCode?.let {
            countryCode = it
        }
        membership?.brandCode?.let {
            brandCode = it
        }
        return SettingManager.getSetting(
            this,
            SettingManager.SETTINGS.PT_NAME,
            brandCode,
            countryCode,
            null
        ).ifBlank { null } ?: getString(R.string.ptname)
    }
}
