/*
 * Continues into token refresh when fetching the update policy is retried.
 */
package com.mimevik.app.controller.activity.splash

internal class FetchUpdatePolicyRetryCallback(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        SplashActivity.doRefreshToken(activity)
    }
}
