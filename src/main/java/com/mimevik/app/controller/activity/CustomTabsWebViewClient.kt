/*
 * Intercepts link navigation in a WebView owned by PersonalTrainerActivity and opens each URL in a
 * Custom Tab whose toolbar uses the app's toolbarColor. Returning true stops the WebView from
 * loading the URL itself.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.AppUtils

class CustomTabsWebViewClient(
    private val activity: PersonalTrainerActivity,
) :
    WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String
    ): Boolean {

        try {
            val builder = CustomTabsIntent.Builder()

            builder.setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(ContextCompat.getColor(activity, R.color.toolbarColor))
                    .build()
            )

            val customTabsIntent = builder.build()

            customTabsIntent.launchUrl(activity, Uri.parse(url))
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
            return AppUtils.startActivitySafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
