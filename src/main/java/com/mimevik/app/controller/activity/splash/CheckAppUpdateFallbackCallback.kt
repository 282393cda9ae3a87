/*
 * Continues the splash flow into token refresh once app data download finishes without an update.
 */
package com.mimevik.app.controller.activity.splash

internal class CheckAppUpdateFallbackCallback(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        SplashActivity.doRefreshToken(activity)
    }
}
