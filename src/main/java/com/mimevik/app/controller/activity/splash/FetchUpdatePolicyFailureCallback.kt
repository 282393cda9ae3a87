/*
 * Continues into token refresh when fetching the update policy fails.
 */
package com.mimevik.app.controller.activity.splash

internal class FetchUpdatePolicyFailureCallback(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        SplashActivity.doRefreshToken(activity)
    }
}
