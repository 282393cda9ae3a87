/*
 * Forwards WebView load failures to the owning BaseWebViewActivity. Network-level errors switch it
 * to the retry view with the error code, while HTTP error responses go to its onHttpErrorReceived
 * hook.
 */
package com.mimevik.app.controller.activity

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewErrorClient(private val activity: BaseWebViewActivity) : WebViewClient() {

    /**
     * This is the older four-argument callback; the errorCode passed on becomes the statusCode
     * that getErrorMessage receives.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        activity.showErrorState(errorCode, true)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        activity.onHttpErrorReceived(request, errorResponse)
    }

}
