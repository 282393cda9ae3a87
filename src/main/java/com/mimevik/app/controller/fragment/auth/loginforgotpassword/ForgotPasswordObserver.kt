package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.volley.VolleyErrorHandler

/**
 * Binds the forgot-password screen's live values: kind 0 the reset button text (with the cooldown
 * count), any other kind an identity-provider error, shown as an error dialog.
 */
class ForgotPasswordObserver(
    private val kind: Int,
    private val fragment: LoginForgotPasswordFragment,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> fragment.view?.findViewById<AnimatedButton>(R.id.resetButton)?.text = value as String?
            else -> fragment.activity?.let { activity ->
                VolleyErrorHandler.handleError(
                    activity, value as VolleyError, null, false, true, IdpApiErrorResponse::class.java
                )
            }
        }
    }
}
