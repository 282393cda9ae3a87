/*
 * Resumes the splash flow at token refresh when the update check is retried.
 */
package com.mimevik.app.controller.activity.splash

internal class CheckAppUpdateRetryCallback(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        SplashActivity.doRefreshToken(activity)
    }
}
