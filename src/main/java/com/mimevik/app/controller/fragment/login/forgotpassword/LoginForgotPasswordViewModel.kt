/*
 * Drives the forgot-password screen. onReset disables the reset button, starts a 30-second
 * countdown and sends the reset request for the email. The countdown publishes whole seconds left,
 * then publishes zero and re-enables the button when it ends, so resends are spaced by the period.
 * Success hides the loader and shows the email-sent toast until doneShowingToast clears it.
 * Failure forwards the error, hides the loader and re-enables the button at once.
 */
package com.mimevik.app.controller.fragment.login.forgotpassword

import android.app.Application
import android.content.res.Resources
import android.os.CountDownTimer
import client.app.core.api.AppComponent
import client.app.core.livedata.EventLiveData
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.responses.ApiResponse
import d.c.f.k
import d.c.f.l
import d.r.a.g
import java.util.concurrent.TimeUnit

class LoginForgotPasswordViewModel(
    application: Application,
    private val requestQueue: k,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    companion object {
        /**
         * Countdown length in milliseconds: 30 * 1000 = 30000, ticking once per 1000 ms.
         */
        const val REQUEST_PERIOD = 30 * 1000L
    }

    val onResetError = EventLiveData<VolleyError>()
    val timeLeft = g<Long>()
    val showLoader = g<Boolean>().apply { k(false) }
    val resetButtonEnabled = g<Boolean>().apply { k(true) }
    val showEmailSentToast = g<Boolean>().apply { k(false) }

    var requestTimer = object : CountDownTimer(REQUEST_PERIOD, 1000L) {
        override fun onFinish() {
            timeLeft.k(0L)
            resetButtonEnabled.k(true)
        }

        override fun onTick(millisUntilFinished: Long) {
            // toSeconds truncates, so 29600 ms left yields 29.
            timeLeft.k(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished))
        }
    }

    fun onReset(email: String) {
        resetButtonEnabled.k(false)
        requestTimer.start()
        resetPassword(email)
    }

    fun doneShowingToast() {
        showEmailSentToast.k(false)
    }

    private fun resetPassword(email: String) {
        showLoader.k(true)

        val request = AppComponent.services().passwordService()
            .resetPassword(
                getApplication<Application>(),
                email,
                l.b<ApiResponse> { _ ->
                    showLoader.k(false)
                    showEmailSentToast.k(true)
                },
                l.a { error ->
                    onResetError.k(error)
                    showLoader.k(false)
                    // Cancelling keeps onFinish from firing later, and the button is re-enabled at
                    // once so the user can retry straight after a failure.
                    requestTimer.cancel()
                    resetButtonEnabled.k(true)
                })
        request.setTag(request.javaClass.simpleName)
        requestQueue.a(request)
    }
}
