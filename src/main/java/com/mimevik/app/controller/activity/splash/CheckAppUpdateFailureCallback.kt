/*
 * Continues the splash flow into token refresh when the app update check fails.
 */
package com.mimevik.app.controller.activity.splash

internal class CheckAppUpdateFailureCallback(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        SplashActivity.doRefreshToken(activity)
    }
}
