/*
 * Click handler that starts a password reset through the fragment's view model, skipped when it is
 * null.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.view.View

internal class AuthForgotPasswordResetClickListener(private val fragment: LoginForgotPasswordFragment) :
    (View) -> Unit {
    override fun invoke(view: View) {
        fragment.viewModel?.doReset()
    }
}
