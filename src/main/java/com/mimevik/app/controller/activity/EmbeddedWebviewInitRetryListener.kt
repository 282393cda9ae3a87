/*
 * A click handler for EmbeddedWebviewActivity that clears the error state. It then reloads the
 * WebView if it has loaded before, or otherwise retries fetchReferenceToken with a retry argument
 * of 1.
 */
package com.mimevik.app.controller.activity

import android.view.View
import android.webkit.WebView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LoadingBar

private class EmbeddedWebviewInitRetryListener(private val activity: EmbeddedWebviewActivity) :
    (View) -> Unit {
    override fun invoke(view: View) {
        activity.showErrorState(null, false)

        if (activity.webviewLoaded) {
            activity.findViewById<WebView?>(R.id.webView)?.reload()
        } else {
            activity.loadDataWithRetries(activity.findViewById<LoadingBar?>(R.id.loading), {
                activity.fetchReferenceToken()
            }, 1)
        }
    }
}
