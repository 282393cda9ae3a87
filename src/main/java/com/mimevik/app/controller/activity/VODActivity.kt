/*
 * Virtual-classes web screen. createTokenRequest supplies the IdP wexerSso call, and
 * ResponseDispatcher passes that response's message to resolveUrl as the token. resolveUrl builds
 * the page from a per-language base URL in settings, plus the token, VOD content mode and an
 * optional query taken from the intent. Failures arrive as negative codes, which getErrorMessage
 * turns into text. Orientation sets the fullscreen flag.
 */
package com.mimevik.app.controller.activity

import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.storage.constant.UserStorage
import org.json.JSONObject
import java.util.Locale
import android.content.Context
import com.android.volley.Response
import kotlin.reflect.KFunction3

class VODActivity : BaseWebViewActivity() {

    override val screen: Analytics.Screen = Analytics.Screen.VOD_STUDIO

    override fun getLogTag(): String = "VodStudioActivity"

    override fun getReferenceToken(): String = "wexer"

    private var query: String? = null

    override fun getToolbarTitle(): String = getString(R.string.virtual_classes)

    /**
     * -6 comes from ErrorDispatcher when offline. -44 covers both a failed token fetch while
     * online and a missing base URL. -43 covers a blank token and a 403 from the base host.
     */
    override fun getErrorMessage(errorCode: Int?) = when (errorCode) {
        -43 -> getString(R.string.wexer_error_auth)
        -42 -> getString(R.string.auth_errors_membership_not_valid)
        -2, -6 -> getString(R.string.app_network_error_no_connection)
        -7, -8, -12 ->
            getString(R.string.wexer_error_internet)
        -9, -3,
        -4, -5,
        -10, -11,
        -15, -13,
        -14, -16 ->
            getString(R.string.wexer_error_internal)
        -44 -> getString(R.string.wexer_error_no_url)
        // Never reached: -44 is already matched above
        -44 -> getString(R.string.app_error_access_token_unavailable)
        else ->  getString(R.string.wexer_error_other)
    }

    /**
     * Null when there is no stored user or membership, or no WEXER_URLS setting for its brand and
     * country. It is also null when neither the current language nor "en" is a key. With language
     * de and only an "en" key, the first lookup throws and the "en" URL is used.
     */
    private fun getBaseUrl(): String? {
        val currentUser = UserStorage.loadUser(this)
        return currentUser?.membership?.let {
            // JSON object mapping language codes to base URLs
            val urls = SettingManager.getSetting(
                this,
                SettingManager.SETTINGS.WEXER_URLS,
                it.brandCode,
                it.countryCode,
                null
            ) ?: return null
            // Only the language part is used, so en-GB and en-US both look up "en". If reading the
            // locale throws, English is assumed.
            val currentLocale = try {
                resources.configuration.locales[0]
            } catch (ex: Exception) {
                Locale.ENGLISH
            }.language
            try {
                JSONObject(urls).getString(currentLocale)
            } catch (ex: Exception) {
                null
            } ?: try {
                JSONObject(urls).getString("en")
            } catch (ex: Exception) {
                null
            }
        }
    }

    override fun resolveUrl(token: String?): String? {
        val wexerBaseUrlFromSettings = getBaseUrl()
        if (wexerBaseUrlFromSettings == null) {
            showErrorState(-44, true)
            return null
        }

        // A base without ? gets ?token=T, while a base already holding ?a=1 gets &token=T.
        val separator = if (wexerBaseUrlFromSettings.contains("?")) '&' else '?'
        val url = wexerBaseUrlFromSettings + separator + "token=" + token
        val user = UserStorage.loadUser(this)
        // Later parameters always use &, because the token has already opened the query string. No
        // user or any other VOD level adds no content-mode.
        var resolvedUrl = when (user?.membership?.getVodLevel()) {
            MembershipModel.VodLevel.VOD_LEVEL_ALL -> "$url&content-mode=all"
            MembershipModel.VodLevel.VOD_LEVEL_TENANT -> "$url&content-mode=tenant"
            else -> url
        }

        // The intent's query is appended as given, after content-mode.
        if (query?.isNotEmpty() == true) {
            resolvedUrl += "&${query}"
        }

        return resolvedUrl
    }

    override fun configureWebView(view: WebView?) {

    }

    override fun handleNewWindow(resultMessage: Message?): Boolean = false

    override fun createTokenRequest(): KFunction3<Context, Response.Listener<IdpApiResponse<List<Any>>>, Response.ErrorListener, JsonGsonRequest<IdpApiResponse<List<Any>>>> =
        WebServiceManager.getApis().getIdpApi()::wexerSso

    override fun onHttpErrorReceived(request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        val getThirdPartyLicensesLink = getBaseUrl()?.removePrefix("https://")?.removePrefix("http://")
        // Only a 403 whose host equals the base URL with its http or https scheme removed shows
        // -43. Other statuses and hosts are ignored.
        if (request?.url?.host == getThirdPartyLicensesLink) {
            if (errorResponse?.statusCode == 403)
                showErrorState(-43, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so query is already set if the URL is resolved during
        // creation.
        intent.extras?.getString("query")?.let {
            query = it
        }
        super.onCreate(savedInstanceState)
        // Applies the fullscreen rule for the starting orientation, since Android calls
        // onConfigurationChanged only on later changes.
        onConfigurationChanged(resources.configuration)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait is fullscreen and landscape is not. Any other orientation value leaves the
        // setting unchanged.
        when(newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> setFullscreen(true)
            Configuration.ORIENTATION_LANDSCAPE -> setFullscreen(false)
        }
    }
}
