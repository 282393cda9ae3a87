/*
 * Callable that clears the given HomeActivity's stored user data when invoked.
 */
package com.mimevik.app.controller.activity.home

class CancelDeleteAccountLogoutCallback(
    private val activity: HomeActivity,
) : () -> Unit {
    override fun invoke() {
        activity.clearUserData()
    }
}
