package com.mimevik.app.controller.activity.splash

/**
 * Resumes the splash flow at token refresh when starting the app update is retried.
 */
internal class StartAppUpdateRetryCallback(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        SplashActivity.doRefreshToken(activity)
    }
}
