package com.mimevik.app.controller.activity.splash

import com.mimevik.app.manager.LogManager

class DynamicLinkFailureListener(val ifNoDeepLink: () -> Unit) :
    gc.f_2 {

    override fun b(e: Exception) {
        e.printStackTrace()
        LogManager.warn("SplashActivity", "getDynamicLink:onFailure")
        // A failed lookup takes the same path as having no deep link.
        ifNoDeepLink()
    }
}
