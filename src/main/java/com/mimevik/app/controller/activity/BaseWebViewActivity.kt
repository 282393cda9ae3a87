/*
 * Hosts an embedded web page behind a toolbar, first fetching a reference token through a Volley
 * request and then driving one WebView. Its error, progress, new-window and fullscreen-video
 * callbacks are handled here, while subclasses supply the title, token request, error text and
 * extra WebView setup. onCreate wires back handling, view settings and clients before starting the
 * token fetch, and the retry button repeats that fetch after resetting the error state. The back
 * callback, the chrome client and the custom-view fields share state: while customView is set,
 * back presses close the fullscreen view instead of navigating.
 */
package com.mimevik.app.controller.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import com.android.volley.Response
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.applySystemWindowInsets
import extensions.setOnClickAction
import kotlin.reflect.KFunction3

abstract class BaseWebViewActivity : ParentAppCompatActivity() {

    companion object {
        const val DEFAULT_STATE = 0
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Order matters: an open fullscreen view is closed first, then web history is
                // walked back, and only when neither applies does the activity leave.
                if (customView != null) {
                    customViewChromeClient?.onHideCustomView()
                } else if (findCachedView<WebView>(R.id.webView)?.canGoBack() == true) {
                    findCachedView<WebView>(R.id.webView)?.goBack()
                } else {
                    // Disabling this callback before re-dispatching lets the dispatcher fall
                    // through to the next handler or the default finish; left enabled, the
                    // dispatch would land back in this method.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        setContentView(R.layout.activity_embedded_webview)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)        // keep the screen on

        findCachedView<TextView>(R.id.toolbarTitle)?.text = getToolbarTitle()
        findCachedView<View>(R.id.toolbarLayout)?.let {
            // Installing this listener replaces the toolbar's own inset handling; it applies
            // nothing itself and passes the insets on unchanged.
            ViewCompat.setOnApplyWindowInsetsListener(it) { _, insets ->
                insets
            }
        }
        findCachedView<ImageView>(R.id.toolbarLogo)?.visibility = View.VISIBLE

        findCachedView<ImageButton>(R.id.backButton)?.setOnClickAction { finish() }

        findCachedView<WebView>(R.id.webView)?.applySystemWindowInsets(true)
        // JavaScript and DOM storage are switched on before configureWebView runs, so a subclass
        // can still override these settings there.
        findCachedView<WebView>(R.id.webView)?.settings?.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            builtInZoomControls = false
            saveFormData = true
        }

        configureWebView(findCachedView<WebView>(R.id.webView))

        // Both clients are set after configureWebView, so they replace any client a subclass
        // installs there.
        findCachedView<WebView>(R.id.webView)?.webViewClient = WebViewErrorClient(this)
        // The chrome client is also kept in a field so the back callback can call its
        // onHideCustomView.
        findCachedView<WebView>(R.id.webView)?.webChromeClient = CustomWebChromeClient().also { customViewChromeClient = it }

        // Start with the page visible and the retry view hidden; the message text comes from
        // getErrorMessage(null).
        showErrorState(statusCode = null, hasError = false)

        findCachedView<AnimatedButton>(R.id.tryAgainButton)?.setOnClickAction {
            showErrorState(null, false)
            fetchReferenceToken()
        }

        fetchReferenceToken()
    }

    private fun fetchReferenceToken() {
        LogManager.info(getLogTag(), "fetch referenceToken: ${getReferenceToken()}", true)
        findCachedView<LoadingBar>(R.id.loading)?.show()
        // createTokenRequest returns a three-argument factory, such as a constructor reference,
        // which is invoked here with the context, a kind-0 success dispatcher and a kind-0 error
        // dispatcher to build the request; the request is tagged with the log tag before queuing.
        requestQueue.add(createTokenRequest()(this, ResponseDispatcher(0, this), ErrorDispatcher(0, this)).apply {
            tag = getLogTag()
        })
    }

    abstract fun getLogTag(): String

    /**
     * Final, so subclasses cannot skip removing the back callback; the isInitialized check covers
     * the case where it was never assigned.
     */
    final override fun onDestroy() {
        super.onDestroy()
        if (::onBackPressedCallback.isInitialized) {
            onBackPressedCallback.remove()
        }
    }

    /**
     * true shows the toolbar and clears the system UI flags; false hides the toolbar and enters
     * sticky immersive mode with status and navigation bars hidden. onShowCustomView passes false
     * and onHideCustomView passes true.
     */
    @Suppress("DEPRECATION")
    protected fun setFullscreen(fullscreen: Boolean) {
        if (fullscreen) {
            findCachedView<View>(R.id.toolbarLayout)?.visibility = View.VISIBLE
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        } else {
            findCachedView<View>(R.id.toolbarLayout)?.visibility = View.GONE
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE)
        }
    }

    /**
     * Stops any load in progress, then toggles: hasError true hides the WebView and shows the
     * retry view, false does the reverse. Either way the page progress bar is hidden and the
     * message is refreshed from getErrorMessage(statusCode).
     */
    fun showErrorState(statusCode: Int?, hasError: Boolean) {
        findCachedView<WebView>(R.id.webView)?.stopLoading()

        findCachedView<WebView>(R.id.webView)?.visibility = if (hasError) View.GONE else View.VISIBLE
        findCachedView<LinearLayout>(R.id.retryView)?.visibility = if (hasError) View.VISIBLE else View.GONE
        findCachedView<TextView>(R.id.errorMessage)?.text = getErrorMessage(statusCode)
        findCachedView<LoadingBar>(R.id.webviewLoading)?.visibility = View.GONE
    }

    /**
     * The returned value is what onCreateWindow hands back to the WebView; under the
     * WebChromeClient contract, true means the subclass takes over resultMsg and supplies the new
     * window.
     */
    protected abstract fun handleNewWindow(resultMsg: Message?): Boolean

    protected abstract fun getErrorMessage(statusCode: Int?): String

    protected abstract fun getToolbarTitle(): String

    protected abstract fun getReferenceToken(): String

    protected abstract fun createTokenRequest(): KFunction3<Context, Response.Listener<IdpApiResponse<List<Any>>>, Response.ErrorListener, JsonGsonRequest<IdpApiResponse<List<Any>>>>

    /**
     * WebViewErrorClient sends HTTP error responses here without calling showErrorState, so the
     * subclass decides how to react to them.
     */
    abstract fun onHttpErrorReceived(request: WebResourceRequest?, errorResponse: WebResourceResponse?)

    abstract fun resolveUrl(referenceToken: String?) : String?

    protected abstract fun configureWebView(webView: WebView?)

    /**
     * Both fields are non-null only while a fullscreen custom view is shown, and the back callback
     * checks customView to decide what a back press does.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var customView: View? = null

    inner class CustomWebChromeClient : WebChromeClient() {
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            return handleNewWindow(resultMsg)
        }

        override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) {
            LogManager.debug(getLogTag(), "CONSOLE: From line $lineNumber of $sourceID --- $message")
        }

        /**
         * Once a page reaches 100, webviewLoaded stays true, so the bar stays hidden for later
         * loads. For example, at 40 the bar is shown and animated from its current value to 40
         * over 200 ms; at 100 it is hidden and the flag is set, though that last animation still
         * runs.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            LogManager.debug(getLogTag(), "Loading $newProgress% - webviewLoaded: $webviewLoaded")

            findCachedView<LoadingBar>(R.id.webviewLoading)?.let { loadingBar ->
                if (webviewLoaded) {
                    loadingBar.visibility = View.GONE
                } else {
                    if (newProgress == 100) {
                        webviewLoaded = true
                        loadingBar.visibility = View.GONE
                    } else {
                        loadingBar.visibility = View.VISIBLE
                    }

                    // animate the progress
                    val animation = ObjectAnimator.ofInt(loadingBar, "progress", loadingBar.progress, newProgress)
                    animation.duration = 200
                    animation.start()
                }
            }
        }

        override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
            onShowCustomView(view, callback)
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // Only one custom view is shown at a time: a second request is refused at once by
            // telling its callback that it was hidden.
            if (customView != null) {
                callback?.onCustomViewHidden()
                return
            }

            setFullscreen(false)
            // Forces landscape while the custom view is up; onHideCustomView restores
            // user-controlled orientation.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            customView = view
            findCachedView<View>(R.id.webView)?.visibility = View.GONE
            findCachedView<View>(R.id.fullScreenViewContainer)?.visibility = View.VISIBLE
            (findCachedView<View>(R.id.fullScreenViewContainer) as? ViewGroup)?.addView(view)
            customViewCallback = callback
        }

        override fun getVideoLoadingProgressView(): View? {
            return findCachedView<LoadingBar>(R.id.videoLoading)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // There is nothing to undo if no custom view is showing.
            if (customView == null) return

            setFullscreen(true)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            findCachedView<View>(R.id.webView)?.visibility = View.VISIBLE
            findCachedView<View>(R.id.fullScreenViewContainer)?.visibility = View.GONE
            customView?.visibility = View.GONE
            (findCachedView<View>(R.id.fullScreenViewContainer) as? ViewGroup)?.removeView(customView)
            // The WebView is told the view is gone, and customView is then cleared so the next
            // back press returns to history navigation.
            customViewCallback?.onCustomViewHidden()
            customView = null
        }
    }

    /**
     * Assigned in onCreate and null before that.
     */
    private var customViewChromeClient: CustomWebChromeClient? = null

    private val viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    open fun <T : View> findCachedView(id: Int): T? {
        return (viewCache[id] ?: findViewById<T>(id)?.also {
            viewCache[id] = it
        }) as? T
    }

    /**
     * Only ever set to true, by onProgressChanged.
     */
    private var webviewLoaded: Boolean = false
}
