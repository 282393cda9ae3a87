/*
 * Click handler that dispatches a back press through the fragment's activity, doing nothing when
 * the activity is null.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.view.View

internal class AuthForgotPasswordBackClickListener(private val fragment: LoginForgotPasswordFragment) :
    (View) -> Unit {
    override fun invoke(view: View) {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
