/*
 * Shows a web video studio inside a WebView. On create it configures the view and requests a token
 * from the API. It then builds the studio URL from the stored user's membership and the device
 * language, and adds the token and a content mode before loading it. A missing token, a missing
 * URL or a failed request goes to showError, which swaps the WebView for a retry panel with a
 * message chosen by a negative code. The inner chrome client moves fullscreen video into its own
 * container, and customView is the shared flag that both the client and onBackPressed check.
 */
package com.mimevik.app.controller.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient

import com.android.volley.Response
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse

import kotlinx.android.synthetic.main.activity_wexer_virtual_studio.*

import shared.app.common.config.remote.WexerUrls
import shared.app.common.di.AppInjector
import shared.app.common.ui.activity.BackClickListener
import shared.app.common.ui.activity.BaseActivity
import shared.app.common.ui.activity.RetryClickListener
import shared.app.common.ui.activity.WexerWebViewClient
import shared.app.common.ui.widget.view.extensions.configureWebView
import shared.app.common.ui.widget.view.extensions.setOnSafeClickListener
import shared.app.common.util.NavigationConfig
import shared.app.common.util.SettingsStore
import shared.app.common.util.UserTypeToken
import shared.app.common.util.VolleyErrorHandler
import shared.app.common.util.onlyAcceptTopInsets

import java.util.Locale

import org.json.JSONObject

class VodStudioActivity : BaseActivity() {

    override val screenName: NavigationConfig = NavigationConfig.VOD_STUDIO

    companion object {
        /**
         * Writing 0 to systemUiVisibility clears every flag that is set when fullscreen video
         * starts.
         */
        const val NONE = 0
    }

    /**
     * Non-null only while fullscreen video is shown, so it blocks a second show and makes back
     * leave fullscreen first.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    private var urlLoaded = false

    /**
     * Kept in a field so onBackPressed can call onHideCustomView on this same instance.
     */
    private var chromeClient: FullscreenChromeClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wexer_virtual_studio)

        toolbarTitle?.text = getString(R.string.virtual_classes)
        toolbar?.onlyAcceptTopInsets()
        toolbarLogo?.visibility = View.VISIBLE
        backButton?.setOnSafeClickListener(onClick = BackClickListener(this))

        wexerWebView?.configureWebView()
        wexerWebView?.settings?.domStorageEnabled = true
        wexerWebView?.settings?.javaScriptEnabled = true
        wexerWebView?.settings?.builtInZoomControls = false
        wexerWebView?.settings?.mediaPlaybackRequiresUserGesture = false
        wexerWebView?.settings?.saveFormData = true
        wexerWebView?.webViewClient = WexerWebViewClient(this)
        wexerWebView?.also {
            chromeClient = FullscreenChromeClient()
            it.webChromeClient = chromeClient
        }

        // Start with the WebView visible and the retry panel hidden; a null code only picks the
        // generic text, which stays hidden here.
        showError(false, null)
        tryAgainButton?.setOnSafeClickListener(onClick = RetryClickListener(this))

        // The WebView must be configured before this call, because the success path loads straight
        // into it.
        loadStudio()

    }

    fun loadStudio() {
        loading?.show()
        // Response data is taken as the token string, and null data shows code -43.
        val tokenRequest = AppInjector.component.api.request(hostActivity, Response.Listener<ApiResponse> { response ->
            loading?.hide()
            (response.data as String?)?.also { token ->
                var wexerUrl = resolveWexerUrl()
                // No URL can be resolved from the membership or the language table, so show code
                // -44 instead of loading.
                if (wexerUrl == null) {
                    showError(true, -44)
                    return@Listener
                }
                wexerUrl += if (wexerUrl.contains("?")) "&" else "?"
                wexerUrl += "token=$token"

                // If the user can't be read or isn't a UserModel, this gives null and no
                // content-mode parameter is added.
                val user = try {
                    SettingsStore[this, "user", UserTypeToken().type] as? UserModel
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                when (user?.membership?.vodLevel) {
                    MembershipModel.VodLevel.ALL -> wexerUrl += "&content-mode=all"
                    MembershipModel.VodLevel.TENANT -> wexerUrl += "&content-mode=tenant"
                    else -> {}
                }
                wexerWebView.loadUrl(wexerUrl)
                urlLoaded = true
                // The token is masked so it never appears in the log output.
                Log.d("VodStudioActivity", "Loading ${wexerUrl.replace("token=$token", "token=***")}")
            } ?: showError(true, -43)
        }, Response.ErrorListener { error ->
            loading?.hide()
            // The shared handler sees the error first; a 403 then shows the invalid-membership
            // text (-42), and any other failure shows the auth text (-43).
            VolleyErrorHandler.handle(error, hostActivity)
            if (error.networkResponse?.statusCode == 403) {
                showError(true, -42)
            } else {
                showError(true, -43)
            }
        })
        // The tag lets the queue find this request, for example to cancel every request tagged the
        // same way.
        tokenRequest.tag = "VodStudioActivity"
        requestQueue.add(tokenRequest)
    }

    /**
     * Returns null when there is no user or membership, or when the JSON has neither the device
     * language key nor "en"; for a German device it tries "de", then "en".
     */
    fun resolveWexerUrl(): String? {
        val user = try {
            SettingsStore[this, "user", UserTypeToken().type] as? UserModel
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val membership = user?.membership ?: return null
        val countryCode = membership.countryCode
        val brand = membership.brandCode
        val urlsString = WexerUrls.resolve(this, WexerUrls.WEXER_URLS, brand, countryCode, null)
        var locale: Locale
        try {
            // API 24+ reads the first entry of the locale list and older versions read the
            // deprecated field; any exception falls back to English.
            locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resources.configuration.locales[0]
            } else {
                @Suppress("DEPRECATION") resources.configuration.locale
            }
        } catch (e: Exception) {
            locale = Locale.ENGLISH
        }
        val lang = locale.language
        return try {
            JSONObject(urlsString).getString(lang)
        } catch (e: Exception) {
            try {
                JSONObject(urlsString).getString("en")
            } catch (e: Exception) {
                null
            }
        }
    }

    fun showError(show: Boolean, errorCode: Int?) {
        // Exactly one of the WebView and the retry panel is visible after this call.
        wexerWebView?.visibility = if (show) View.GONE else View.VISIBLE
        retryView?.visibility = if (show) View.VISIBLE else View.GONE
        // Several error codes share one message; anything unlisted (including null) gets the generic one
        errorMessage?.text = when (errorCode) {
            -2, -6, -7, -8, -12 -> getString(R.string.wexer_error_internet)
            -9, -3, -4, -5, -10, -11, -15, -13, -14, -16 -> getString(R.string.wexer_error_internal)
            -42 -> getString(R.string.auth_errors_membership_not_valid)
            -43 -> getString(R.string.wexer_error_auth)
            -44 -> getString(R.string.wexer_error_no_url)
            else -> getString(R.string.wexer_error_other)
        }
    }

    /**
     * Back first leaves fullscreen video, then goes back in web history, and only then closes the
     * screen.
     */
    override fun onBackPressed() {
       if (customView != null) chromeClient?.onHideCustomView()
       else if (wexerWebView?.canGoBack() == true) wexerWebView?.goBack()
       else super.onBackPressed()
    }

    inner class FullscreenChromeClient : WebChromeClient() {

        /**
         * The requested orientation is ignored because the shared path always forces landscape.
         */
        override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
           onShowCustomView(view, callback)
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // A request made while video is already fullscreen is refused by telling its callback
            // at once that it is hidden.
            if (customView != null) {
                callback?.onCustomViewHidden()
                return
            }

            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            // Fullscreen video is forced to landscape, and onHideCustomView gives orientation back
            // to the user.
            hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            customView = view

            wexerWebView?.visibility = View.GONE
            fullScreenViewContainer?.visibility = View.VISIBLE
            fullScreenViewContainer?.addView(view)
            // The callback is kept so the page can be told when fullscreen ends.
            customViewCallback = callback
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // With nothing shown this does nothing, so a back press and the page can both call it.
            if (customView == null) return

            window.decorView.systemUiVisibility = NONE
            hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            wexerWebView?.visibility = View.VISIBLE
            fullScreenViewContainer?.visibility = View.GONE
            customView?.visibility = View.GONE
            fullScreenViewContainer?.removeView(customView)
            // The page is told fullscreen has ended, and clearing the field lets the next show
            // request through.
            customViewCallback?.onCustomViewHidden()
            customView = null
        }

        /**
         * The WebView shows this view while fullscreen video is loading.
         */
        override fun getVideoLoadingProgressView(): View? {
           return videoLoading
        }

    }



}
