/*
 * Drives a forgot-password screen: it validates the email field, decides when the reset button may
 * be pressed, sends the reset request and then runs a 60-second cooldown. Text and focus listeners
 * feed the FieldValidator. Its validity, the combined loader count, the seconds left and the
 * stored country code all feed resetButtonEnabled, which doReset checks before calling
 * idpResetPassword. The request callbacks start or cancel requestTimer, and the timer writes
 * _timeLeft, which in turn drives both the button text and the enabled state. Every
 * CanInteractWithIdp member is forwarded to one CanInteractWithIdpImpl instance that shares this
 * view model's request queue.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import com.android.volley.RequestQueue
import android.app.Application
import android.content.res.Resources
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdp
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.FieldValidator
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.Validation
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import java.util.concurrent.TimeUnit

class AuthForgotPasswordViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(
    application,
    resources
), CanInteractWithIdp {
    /**
     * Delegate that performs all IDP requests; every error stream and the pending-request count
     * below are read from it.
     */
    private val canInteractWithIdp = CanInteractWithIdpImpl(application, requestQueue)
    /**
     * Local loader count, starting at 0. It is added to the delegate's pending count in
     * showLoader.
     */
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }

    /**
     * Country code read from user storage; the reset stays disabled while it is null or blank, and
     * doReset returns early without it.
     */
    private val _countryCode: ObservableLiveData<String?> = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application)
    /**
     * Seconds left in the cooldown, where 0 means no cooldown is running; the enabled check
     * compares it exactly with 0L.
     */
    private val _timeLeft = MutableLiveValue<Long>().apply { value = 0L }
    private val _showEmailSentToast = SingleLiveEvent<Boolean>()

    @VisibleForTesting
    val requestTimer = object : CountDownTimer(REQUEST_PERIOD, 1_000) {
        override fun onTick(millisUntilFinished: Long) {
            _timeLeft.value = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
        }

        override fun onFinish() {
            // Resetting to 0 removes the seconds suffix from the button text and lets the enabled
            // check pass again.
            _timeLeft.value = 0
        }
    }

    /**
     * Rules in order: an empty-field message, then an invalid-email message.
     */
    private val _emailValidator = FieldValidator(
        listOf(
            FieldValidator.ValidationRule(
                resources.getString(R.string.app_auth_forgot_password_email_field_error_empty),
                Validation.notEmpty
            ),
            FieldValidator.ValidationRule(
                resources.getString(R.string.app_auth_forgot_password_email_field_error_incorrect),
                Validation.validEmail
            )
        )
    )

    /**
     * Total busy count, recomputed when either source emits. For example, a local count of 0 and 2
     * pending IDP requests give 2, and any nonzero total disables the reset.
     */
    val showLoader: ObservableLiveData<Int> = MediatorLiveValue<Int>().apply {
        observeSource(_showLoader) { updateShowLoader(this) }
        observeSource(idpLoader) { updateShowLoader(this) }
    }

    val titleText = resources.getString(R.string.app_auth_forgot_password_title_text)
    val descriptionText = resources.getString(R.string.app_auth_forgot_password_description_text)
    val emailFieldHint = resources.getString(R.string.app_auth_forgot_password_email_field_hint)
    override val loadUserDataError: ObservableLiveData<VolleyError>
        get() = canInteractWithIdp.loadUserDataError
    val showEmailSentToast: ObservableLiveData<Boolean> = _showEmailSentToast
    override val idpResendEmailError: ObservableLiveData<VolleyError>
        get() = canInteractWithIdp.idpResendEmailError

    val emailFieldError: ObservableLiveData<String> = _emailValidator.error

    override val idpLoginError: ObservableLiveData<VolleyError>
        get() = canInteractWithIdp.idpLoginError
    override val idpResetPasswordError: ObservableLiveData<VolleyError>
        get() = canInteractWithIdp.idpResetPasswordError
    override val idpFacebookLoginError: ObservableLiveData<VolleyError>
        get() = canInteractWithIdp.idpFacebookLoginError
    override val idpRegisterError: ObservableLiveData<VolleyError>
        get() = canInteractWithIdp.idpRegisterError
    override val idpRefreshTokenError: ObservableLiveData<VolleyError>
        get() = canInteractWithIdp.idpRefreshTokenError
    override val idpFetchSaTokenError: ObservableLiveData<VolleyError>
        get() = canInteractWithIdp.idpFetchSaTokenError

    /**
     * For example, 42 seconds left gives the button text followed by " (42)", and 0 gives the
     * plain text.
     */
    val resetButtonText: LiveData<String> = _timeLeft
        .map { formatResetButtonText(resources, it) }

    /**
     * Recomputed whenever any of its four inputs emits, so a change to any of them updates the
     * button.
     */
    val resetButtonEnabled = MediatorLiveValue<Boolean>().apply {
        observeSource(showLoader) { updateShowResetEnabled(this@AuthForgotPasswordViewModel) }
        observeSource(_emailValidator.valid) { updateShowResetEnabled(this@AuthForgotPasswordViewModel) }
        observeSource(_timeLeft) { updateShowResetEnabled(this@AuthForgotPasswordViewModel) }
        observeSource(_countryCode) { updateShowResetEnabled(this@AuthForgotPasswordViewModel) }
    }

    /**
     * The keyboard's send action runs the same path as the button. Returning true consumes the
     * action, and any other action is left to the default handling.
     */
    val emailFieldEditorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            doReset()
            true
        } else {
            false
        }
    }

    /**
     * A null Editable is validated as an empty string, so the empty-field rule applies.
     */
    val emailFieldChangeListener = { editable: Editable? ->
        _emailValidator.onTextChanged(editable?.toString() ?: "")
        Unit
    }

    val emailFieldFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        _emailValidator.onFocusChanged(hasFocus)
    }

    fun doReset() {
        // Pressing reset while it is disabled does not send a request; instead it reports a focus
        // loss to the validator.
        if (!resetButtonEnabled.value!!) {
            // Reporting the focus loss lets the validator publish its error for the current text.
            emailFieldFocusChangeListener.onFocusChange(null, false)
            return
        }
        // A blank email or country code ends the call silently without any request.
        val email = _emailValidator.fieldValue.currentValue()?.takeIf { it.isNotBlank() } ?: return
        val countryCode = _countryCode.currentValue()?.takeIf { it.isNotBlank() } ?: return
        val brandCode = resources.getString(R.string.brand)

        idpResetPassword(
            email,
            countryCode,
            brandCode,
            RequestCallbacks(
                {
                    // Runs when the first callback fires: it starts the cooldown.
                    requestTimer.start()
                    // Setting the seconds to the full period right away disables the button and
                    // shows "(60)" before the timer's own first tick.
                    requestTimer.onTick(REQUEST_PERIOD)
                },
                { _showEmailSentToast.value = true },
                {
                    // cancel() does not invoke onFinish, so onFinish is called by hand to clear
                    // the seconds and re-enable the button.
                    requestTimer.cancel()
                    requestTimer.onFinish()
                }
            )
        )
    }

    /**
     * This override and the ones after it pass their arguments straight to the delegate method
     * named in each body.
     */
    override fun idpRegister(
        email: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<Unit>
    ) = canInteractWithIdp.registerIdp(email, countryCode, brandCode, callbacks)

    override fun idpLogin(
        email: String,
        password: String,
        brandCode: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) = canInteractWithIdp.registerWithEmail(email, password, brandCode, countryCode, callbacks)

    override fun idpLoginWithMembership(
        requestCode: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) = canInteractWithIdp.requestVerificationCode(requestCode, countryCode, brandCode, callbacks)

    override fun idpFacebookLoginV1(
        facebookAccessToken: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) = canInteractWithIdp.loginWithFacebook(facebookAccessToken, countryCode, brandCode, callbacks)

    override fun idpLoginV2(
        email: String,
        password: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) = canInteractWithIdp.loginWithEmail(email, password, countryCode, callbacks)

    override fun idpFacebookLoginV2(
        facebookAccessToken: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) = canInteractWithIdp.registerWithFacebook(facebookAccessToken, countryCode, callbacks)

    override fun idpRefreshToken(callbacks: RequestCallbacks<IdpConnectResponse>) =
        canInteractWithIdp.refreshTokenIfExpired(callbacks)

    override fun idpResetPassword(
        email: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<Unit>
    ) =
        canInteractWithIdp.resetIdpPassword(email, countryCode, brandCode, callbacks)

    override fun idpResendEmail(callbacks: RequestCallbacks<Unit>) =
        canInteractWithIdp.resendIdpEmail(callbacks)

    /**
     * Pending IDP request count, added to the local count in showLoader.
     */
    override val idpLoader: ObservableLiveData<Int>
        get() = canInteractWithIdp.pendingRequestCountView

    private fun updateShowLoader(target: MediatorLiveValue<Int>) {
        // Nothing is emitted until both counts have a value.
        val showLoader = _showLoader.currentValue() ?: return
        idpLoader.currentValue()?.let { idpLoader ->
            target.setValue(idpLoader + showLoader)
        }
    }

    companion object {
        /**
         * Cooldown length in milliseconds, which is 60 seconds.
         */
        const val REQUEST_PERIOD = 60_000L

        // Enabled only when idle, the email is valid, no cooldown is running and a country code is known
        private fun MediatorLiveValue<Boolean>.updateShowResetEnabled(model: AuthForgotPasswordViewModel) {
            value = model.showLoader.currentValue() == 0 &&
                    model._emailValidator.valid.currentValue() == true &&
                    model._timeLeft.value == 0L &&
                    !model._countryCode.value.isNullOrBlank()
        }

        /**
         * The suffix appears only when timeLeft is not exactly 0L, for example " (15)".
         */
        private fun formatResetButtonText(resources: Resources, timeLeft: Long?) =
            "${resources.getString(R.string.app_auth_forgot_password_button_text)}${
                if (timeLeft == 0L) "" else " ($timeLeft)"
            }"
    }
}
