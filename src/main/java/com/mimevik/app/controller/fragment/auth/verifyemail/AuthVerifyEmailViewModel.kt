/*
 * Drives the email-verification screen: fixed localized texts, a resend action and a 60-second
 * cooldown after each resend. A CountDownTimer writes the remaining seconds into _timeLeft, and
 * both resendButtonText and resendButtonEnabled are derived from it. As a result the label shows
 * the count, and the button is enabled only at zero. IdP calls and the loader state come from the
 * delegated CanInteractWithIdpImpl, which uses this view model's request queue.
 */
package com.mimevik.app.controller.fragment.auth.verifyemail

import android.app.Application
import android.content.res.Resources
import android.os.CountDownTimer
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdp
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import java.util.concurrent.TimeUnit

class AuthVerifyEmailViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(
    application, r
), CanInteractWithIdp by CanInteractWithIdpImpl(application, requestQueue) {

    companion object {
        private const val REQUEST_TIME_MILLIS = 60 * 1000L
        private const val calendarInterval = 1000L
    }

    /**
     * Starts at 0 so the resend button is enabled until the first countdown begins.
     */
    private val _timeLeft = MutableLiveValue<Long>().apply { value = 0L }
    private val _showEmailSentToast = SingleLiveEvent<Boolean>()
    @VisibleForTesting
    val requestTimer: CountDownTimer = object : CountDownTimer(REQUEST_TIME_MILLIS, calendarInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Truncates to whole seconds, e.g. 59 400 ms left becomes 59.
            _timeLeft.value = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
        }

        override fun onFinish() {
            _timeLeft.value = 0L
        }
    }
    val titleText: String = r.getString(R.string.app_auth_verify_email_title)
    val descriptionText: String = r.getString(R.string.app_auth_verify_email_description, r.getString(
        R.string.brandname))
    val resendDescriptionText: String = r.getString(R.string.app_auth_verify_email_resend_text)
    /**
     * Appends the count while time remains, e.g. 42 gives the resend label followed by " (42)"; at
     * 0 the plain label is shown.
     */
    val resendButtonText: LiveData<String> = _timeLeft.map { timeLeft ->
        r.getString(R.string.app_auth_verify_email_resend_button) + if (timeLeft == null || timeLeft != 0L) {
            " ($timeLeft)"
        } else ""
    }
    val resendButtonEnabled: LiveData<Boolean> = _timeLeft.map { timeLeft ->
        timeLeft != null && timeLeft == 0L
    }
    val showEmailSentToast: ObservableLiveData<Boolean> = _showEmailSentToast
    val showLoader: ObservableLiveData<Int> = idpLoader

    fun resendEmail() {
        // Rejects taps during the cooldown, since the enabled value is true only when _timeLeft is
        // 0.
        if (resendButtonEnabled.value != true) return
        idpResendEmail(
            RequestCallbacks(
                {
                    triggerTimer()
                },
                {
                    _showEmailSentToast.value = true
                },
                {
                    // Stopping the timer and calling onFinish directly resets _timeLeft to 0,
                    // which re-enables the button at once instead of waiting out the cooldown.
                    requestTimer.cancel()
                    requestTimer.onFinish()
                }
        ))
    }

    fun triggerTimer() {
        requestTimer.start()
        requestTimer.onTick(REQUEST_TIME_MILLIS) // trigger first update immediately
    }
}
