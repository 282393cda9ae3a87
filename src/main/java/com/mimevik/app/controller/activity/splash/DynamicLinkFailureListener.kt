/*
 * When fetching the dynamic link fails, this prints and logs the error, then runs ifNoDeepLink
 * exactly as when no link is found.
 */
package com.mimevik.app.controller.activity.splash

import com.mimevik.app.manager.LogManager
import com.google.android.gms.tasks.OnFailureListener

class DynamicLinkFailureListener(val ifNoDeepLink: () -> Unit) :
    OnFailureListener {

    override fun onFailure(e: Exception) {
        e.printStackTrace()
        LogManager.warn("SplashActivity", "getDynamicLink:onFailure")
        ifNoDeepLink()
    }
}
