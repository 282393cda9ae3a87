/*
 * Holds the email-registration screen's state: localized texts, an email FieldValidator, and a
 * continue-enabled flag. That flag is recomputed from the pending-request count, the validator's
 * validity and the stored country code. doRegister checks the flag, then inside
 * VerifierHolder.verify sends the email, country code and brand string through canInteractWithIdp,
 * and sets registerSuccess on success. The remaining members only expose canInteractWithIdp's
 * calls and error LiveData under this class's own names.
 */
package com.mimevik.app.controller.fragment.auth.registeremail

import android.app.Application
import android.content.res.Resources
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.FieldValidator
import com.mimevik.app.util.FieldValidator.ValidationRule
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.Validation
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import verification.VerifierHolder

class AuthRegisterEmailViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources,
) : LokaliseAwareAndroidViewModel(application, resources) {
    /**
     * Owns the requests and their error and pending-count LiveData. It must be initialized before
     * showLoader reads idpLoader, and its position above showLoader guarantees that.
     */
    private val canInteractWithIdp = CanInteractWithIdpImpl(application, requestQueue)

    /**
     * A null or blank stored country code keeps the button disabled and stops doRegister from
     * sending.
     */
    private val _countryCode = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application)

    /**
     * Set to true only in doRegister's success callback; the fragment observes it through
     * registerSuccess.
     */
    internal val _registerSuccess = SingleLiveEvent<Boolean>()
    val registerSuccess: ObservableLiveData<Boolean> = _registerSuccess

    /**
     * The empty check comes before the email-format check, and each rule has its own localized
     * message.
     */
    private val _emailValidator = FieldValidator(
        listOf(
            ValidationRule(
                errorMessage = resources.getString(R.string.app_auth_email_register_email_field_error_empty),
                validation = Validation.notEmpty,
            ),
            ValidationRule(
                errorMessage = resources.getString(R.string.app_auth_email_register_email_field_error_incorrect),
                validation = Validation.validEmail,
            ),
        )
    )

    /**
     * All four texts are resolved once, when the view model is built.
     */
    val toolbarTitle = resources.getString(R.string.app_auth_email_register_title)
    val descriptionText = resources.getString(R.string.app_auth_email_register_description_text)
    val emailFieldHint = resources.getString(R.string.app_auth_email_register_email_field_hint)
    val continueButtonText = resources.getString(R.string.app_auth_email_register_button_text)
    val emailFieldError = _emailValidator.error
    /**
     * Keeps the pending-request count object that idpLoader returned at construction.
     */
    val showLoader = idpLoader

    /**
     * Whichever handler a source uses, it leads to updateContinueButtonEnabled. That method
     * ignores the incoming value and reads all three sources again.
     */
    val continueButtonEnabled = MediatorLiveValue<Boolean>().apply {
        addSource(showLoader) { onLoaderChanged(this, it) }
        addSource(_emailValidator.valid) { onIdpStateChanged(this, it) }
        addSource(_countryCode) { onEmailChanged(this, it) }
    }

    /**
     * Only the keyboard's send action registers and is consumed. Other actions return false and
     * keep their default handling.
     */
    val emailFieldEditorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            doRegister()
            true
        } else {
            false
        }
    }

    /**
     * A null Editable is validated as an empty string.
     */
    val emailFieldChangeListener = { editable: Editable? ->
        val text = editable?.toString() ?: ""
        _emailValidator.onTextChanged(text)
    }
    val emailFieldFocusChangeListener =
        View.OnFocusChangeListener(this::onEmailFocusChanged)

    /**
     * The view argument is ignored, which lets doRegister report a focus loss with a null view.
     */
    private fun onEmailFocusChanged(v: View?, hasFocus: Boolean) {
        _emailValidator.onFocusChanged(hasFocus)
    }

    private fun onIdpStateChanged(target: MediatorLiveValue<Boolean>, b: Boolean?) {
        updateContinueButtonEnabled(target)
    }

    private fun onLoaderChanged(target: MediatorLiveValue<Boolean>, i: Int?) {
        updateContinueButtonEnabled(target)
    }

    private fun onEmailChanged(target: MediatorLiveValue<Boolean>, s: String?) {
        updateContinueButtonEnabled(target)
    }

    private fun updateContinueButtonEnabled(target: MediatorLiveValue<Boolean>) {
        // For example, a count of 0, a valid email and country "GB" give true. A count of 1, or a
        // blank country, gives false whatever the email is.
        target.value = showLoader.currentValue() == 0 &&
                _emailValidator.valid.currentValue() == true &&
                !_countryCode.value.isNullOrBlank()
    }

    fun doRegister() {
        // When the button is disabled, this reports a focus loss to the validator, the same signal
        // as leaving the field, and sends nothing.
        if (!continueButtonEnabled.value!!) {
            emailFieldFocusChangeListener.onFocusChange(null, false)
            return
        }

        VerifierHolder.verify {
            // The email and country are read again. A blank value in either ends the block with no
            // request and no error shown.
            val email = _emailValidator.fieldValue.currentValue()?.takeIf(String::isNotBlank) ?: return@verify
            val countryCode =
                _countryCode.currentValue()?.takeIf(String::isNotBlank) ?: return@verify
            val brandCode = resources.getString(R.string.brand)
            // Only success is handled here. The fragment shows request errors from
            // idpRegisterError, which is canInteractWithIdp.profileErrorsView.
            val callbacks = RequestCallbacks<Unit>(onSuccess = {
                _registerSuccess.value = true
            })
            idpRegister(
                email = email,
                countryCode = countryCode,
                brandCode = brandCode,
                callbacks = callbacks
            )
        }
    }

    //region ProxyIdpCalls

    val idpFacebookLoginError = canInteractWithIdp.resendErrorsView
    /**
     * The proxies below pass their arguments unchanged to canInteractWithIdp. Go by the helper
     * method each one calls, not by the proxy's name: for example, idpFacebookLoginV1 calls
     * loginWithFacebook and idpLogin calls registerWithEmail.
     */
    fun idpFacebookLoginV1(
        facebookAccessToken: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>,
    ) =
        canInteractWithIdp.loginWithFacebook(
            facebookAccessToken = facebookAccessToken,
            countryCode = countryCode,
            brandCode = brandCode,
            callbacks = callbacks
        )

    /**
     * Forwards to registerWithFacebook, with no brand code.
     */
    fun idpFacebookLoginV2(
        facebookAccessToken: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>,
    ) =
        canInteractWithIdp.registerWithFacebook(
            facebookAccessToken = facebookAccessToken,
            countryCode = countryCode,
            callbacks = callbacks
        )

    /**
     * The fragment observes this as well as idpRegisterError, and shows both through the same
     * handler.
     */
    val idpFetchSaTokenError = canInteractWithIdp.loginErrorsView
    fun idpLogin(
        email: String,
        password: String,
        brandCode: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>,
    ) =
        canInteractWithIdp.registerWithEmail(
            email = email,
            password = password,
            brandCode = brandCode,
            countryCode = countryCode,
            callbacks = callbacks
        )

    /**
     * Forwards to loginWithEmail, with no brand code.
     */
    fun idpLoginV2(
        email: String,
        password: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>,
    ) =
        canInteractWithIdp.loginWithEmail(
            email = email,
            password = password,
            countryCode = countryCode,
            callbacks = callbacks
        )

    val idpRefreshTokenError = canInteractWithIdp.registerErrorsView
    /**
     * Forwards the request code to requestVerificationCode.
     */
    fun idpLoginWithMembership(
        requestCode: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>,
    ) =
        canInteractWithIdp.requestVerificationCode(
            requestCode = requestCode,
            countryCode = countryCode,
            brandCode = brandCode,
            callbacks = callbacks
        )

    val idpLoginError = canInteractWithIdp.refreshErrorsView
    /**
     * Delegates to refreshTokenIfExpired.
     */
    fun idpRefreshToken(
        callbacks: RequestCallbacks<IdpConnectResponse>,
    ) =
        canInteractWithIdp.refreshTokenIfExpired(callbacks)

    val idpRegisterError = canInteractWithIdp.profileErrorsView
    /**
     * doRegister sends its request through this; it forwards to registerIdp.
     */
    fun idpRegister(
        email: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<Unit>,
    ) =
        canInteractWithIdp.registerIdp(
            email = email,
            countryCode = countryCode,
            brandCode = brandCode,
            callbacks = callbacks
        )

    val idpResendEmailError = canInteractWithIdp.userErrorsView
    fun idpResendEmail(callbacks: RequestCallbacks<Unit>) =
        canInteractWithIdp.resendIdpEmail(callbacks)

    val idpResetPasswordError = canInteractWithIdp.resetErrorsView
    /**
     * Forwards to resetIdpPassword; its errors are exposed as resetErrorsView just above.
     */
    fun idpResetPassword(
        email: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<Unit>,
    ) =
        canInteractWithIdp.resetIdpPassword(
            email = email,
            countryCode = countryCode,
            brandCode = brandCode,
            callbacks = callbacks
        )

    //endregion ProxyIdpCalls

    //region ProxyLocalDataCalls

    val loadUserDataError = canInteractWithIdp.connectErrorsView
    /**
     * This is a getter, so each read asks canInteractWithIdp again; showLoader keeps the object
     * from its first read.
     */
    val idpLoader get() = canInteractWithIdp.pendingRequestCountView

    //endregion ProxyLocalDataCalls
}
