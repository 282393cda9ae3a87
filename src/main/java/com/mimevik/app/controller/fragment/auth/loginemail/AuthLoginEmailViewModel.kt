package com.mimevik.app.controller.fragment.auth.loginemail

import app.util.helpers.DateFormatUtils
import android.app.Application
import android.content.res.Resources
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.Errorable
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.model.responses.idp.custom.IdpApiErrorResponseLogin
import com.mimevik.app.model.viewModel.FeatureFlagSettingModel
import com.mimevik.app.util.FieldValidator
import com.mimevik.app.util.FieldValidator.ValidationRule
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.Validation
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import app.shared.SharedUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import verification.VerifierHolder

/**
 * ViewModel for the AuthLoginEmail screen
 */
class AuthLoginEmailViewModel(application: Application, private val requestQueue: RequestQueue, resources: Resources) : LokaliseAwareAndroidViewModel(application, resources) {

    private val fetchSettings = CanFetchSettingsImpl(application, resources)

    /**
     * Declared above the loader and error properties, which read it while the class is being
     * initialized.
     */
    private val idpInteractor = CanInteractWithIdpImpl(application, requestQueue)

    fun idpFacebookLoginV1(facebookAccessToken: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) {
        idpInteractor.loginWithFacebook(facebookAccessToken, countryCode, brandCode, callbacks)
    }

    fun idpFacebookLoginV2(facebookAccessToken: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) {
        idpInteractor.registerWithFacebook(facebookAccessToken, countryCode, callbacks)
    }

    fun idpLogin(email: String, password: String, brandCode: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) {
        idpInteractor.registerWithEmail(email, password, brandCode, countryCode, callbacks)
    }

    fun idpLoginV2(email: String, password: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) {
        idpInteractor.loginWithEmail(email, password, countryCode, callbacks)
    }

    fun idpLoginWithMembership(requestCode: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) {
        idpInteractor.requestVerificationCode(requestCode, countryCode, brandCode, callbacks)
    }

    fun idpRefreshToken(callbacks: RequestCallbacks<IdpConnectResponse>) {
        idpInteractor.refreshTokenIfExpired(callbacks)
    }

    fun idpRegister(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) {
        idpInteractor.registerIdp(email, countryCode, brandCode, callbacks)
    }

    fun idpResendEmail(callbacks: RequestCallbacks<Unit>) {
        idpInteractor.resendIdpEmail(callbacks)
    }

    fun idpResetPassword(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) {
        idpInteractor.resetIdpPassword(email, countryCode, brandCode, callbacks)
    }

    val loadUserDataError: ObservableLiveData<VolleyError>
        get() = idpInteractor.connectErrorsView

    val idpFacebookLoginError: ObservableLiveData<VolleyError>
        get() = idpInteractor.resendErrorsView

    val idpFetchSaTokenError: ObservableLiveData<VolleyError>
        get() = idpInteractor.loginErrorsView

    val idpLoginError: ObservableLiveData<VolleyError>
        get() = idpInteractor.refreshErrorsView

    val idpRefreshTokenError: ObservableLiveData<VolleyError>
        get() = idpInteractor.registerErrorsView

    val idpRegisterError: ObservableLiveData<VolleyError>
        get() = idpInteractor.profileErrorsView

    val idpResendEmailError: ObservableLiveData<VolleyError>
        get() = idpInteractor.userErrorsView

    val idpResetPasswordError: ObservableLiveData<VolleyError>
        get() = idpInteractor.resetErrorsView

    val idpLoader: ObservableLiveData<Int>
        get() = idpInteractor.pendingRequestCountView

    fun getBooleanSettingWithApp(setting: SETTINGS): Boolean {
        return fetchSettings.getBooleanSettingWithApp(setting)
    }

    fun getBooleanSettingWithMembership(setting: SETTINGS): Boolean {
        return fetchSettings.getBooleanSettingWithMembership(setting)
    }

    fun getStringSettingWithApp(setting: SETTINGS): String? {
        return fetchSettings.getStringSettingWithApp(setting)
    }

    fun getStringSettingWithMembership(setting: SETTINGS): String? {
        return fetchSettings.getStringSettingWithMembership(setting)
    }

    fun getIntSettingWithMembership(setting: SETTINGS): Int {
        return fetchSettings.getIntSettingWithMembership(setting)
    }

    fun getIntSettingWithApp(setting: SETTINGS): Int {
        return fetchSettings.getIntSettingWithApp(setting)
    }

    fun getLiveBooleanSettingWithApp(setting: SETTINGS): ObservableLiveData<Boolean> {
        return fetchSettings.getLiveBooleanSettingWithApp(setting)
    }

    fun getLiveBooleanSettingWithMembership(setting: SETTINGS): ObservableLiveData<Boolean> {
        return fetchSettings.getLiveBooleanSettingWithMembership(setting)
    }

    fun getLiveIntSettingWithApp(setting: SETTINGS): ObservableLiveData<Int>? {
        return fetchSettings.getLiveIntSettingWithApp(setting)
    }

    fun getLiveIntSettingWithMembership(setting: SETTINGS): ObservableLiveData<Int> {
        return fetchSettings.getLiveIntSettingWithMembership(setting)
    }

    fun getLiveStringSettingWithApp(setting: SETTINGS): ObservableLiveData<String>? {
        return fetchSettings.getLiveStringSettingWithApp(setting)
    }

    fun getLiveStringSettingWithMembership(setting: SETTINGS): ObservableLiveData<String> {
        return fetchSettings.getLiveStringSettingWithMembership(setting)
    }

    private val _countryCode = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application)
    /**
     * Starts at 0 so the loader sum can be computed as soon as the IdP count has a value.
     */
    private val _showLoader = MutableLiveValue<Int?>().apply { value = 0 }
    private val _multipleMembershipRequestCode = SingleLiveEvent<String>()
    private val _loginSuccess = SingleLiveEvent<UserModel?>()
    val loginSuccess: ObservableLiveData<UserModel?> = _loginSuccess

    val toolbarTitle = resources.getString(R.string.app_auth_login_email_title)
    val descriptionText = resources.getString(R.string.app_auth_login_email_description_text)
    val emailFieldHint = resources.getString(R.string.app_auth_login_email_email_field_hint)
    val passwordFieldHint = resources.getString(R.string.app_auth_login_email_password_field_hint)
    val forgotPasswordButtonText = resources.getString(R.string.app_auth_login_email_forgot_password_text)
    val loginButtonText = resources.getString(R.string.app_auth_login_email_login_button_text)

    private val _emailValidator = FieldValidator(listOf(
            ValidationRule(
                    resources.getString(R.string.app_auth_login_email_email_field_error_empty),
                    Validation.notEmpty),
            ValidationRule(
                    resources.getString(R.string.app_auth_login_email_email_field_error_incorrect),
                    Validation.validEmail)))
    private val _passwordValidator = FieldValidator(listOf(
            ValidationRule(
                    resources.getString(R.string.app_auth_login_email_password_field_error_empty),
                    Validation.notEmpty)))

    val emailFieldError = _emailValidator.error
    val passwordFieldError = _passwordValidator.error

    val multipleMembershipRequestCode: ObservableLiveData<String> = _multipleMembershipRequestCode
    /**
     * Must be declared before loginButtonEnabled, which observes it during its own initialization.
     * Declaring it later would leave that source uninitialized.
     */
    val showLoader: ObservableLiveData<Int?> = MediatorLiveValue<Int?>().also {
        it.observeSource(_showLoader) { _ -> updateShowLoader(this, it) }
        it.observeSource(idpLoader) { _ -> updateShowLoader(this, it) }
    }
    val loginButtonEnabled = MediatorLiveValue<Boolean>().also {
        // The button state is recomputed whenever the loader, either validator or the stored
        // country code changes.
        it.observeSource(showLoader) { _ -> updateLoginButtonState(this, it) }
        it.observeSource(_emailValidator.valid) { _ -> updateLoginButtonState(this, it) }
        it.observeSource(_passwordValidator.valid) { _ -> updateLoginButtonState(this, it) }
        it.observeSource(_countryCode) { _ -> updateLoginButtonState(this, it) }
    }

    /**
     * A send action on the keyboard starts login and consumes the event. Other actions return
     * false, so the system handles them as usual.
     */
    val passwordFieldEditorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            login()
            return@OnEditorActionListener true
        }

        false
    }

    /**
     * A null Editable is validated as an empty string, so the empty-field rule still applies.
     */
    val emailFieldChangeListener: (Editable?) -> Unit = { editable: Editable? -> _emailValidator.onTextChanged(editable?.toString() ?: "") }

    val emailFieldFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean -> _emailValidator.onFocusChanged(hasFocus) }

    val passwordFieldChangeListener: (Editable?) -> Unit = { editable: Editable? -> _passwordValidator.onTextChanged(editable?.toString() ?: "") }

    val passwordFieldFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean -> _passwordValidator.onFocusChanged(hasFocus) }

    fun login() {
        // With the button disabled, both fields are treated as having lost focus so each validator
        // reacts as it would when the user leaves it. No request is sent.
        if (!loginButtonEnabled.value) {
            emailFieldFocusChangeListener.onFocusChange(null, false)
            passwordFieldFocusChangeListener.onFocusChange(null, false)
            return
        }

        // The login work runs inside the verify callback; the string it receives is not used.
        VerifierHolder.verify { _: String? ->
            val email = _emailValidator.fieldValue.currentValue()?.takeIf { it.isNotBlank() } ?: return@verify
            val password = _passwordValidator.fieldValue.currentValue()?.takeIf { it.isNotBlank() } ?: return@verify
            val countryCode = _countryCode.currentValue()?.takeIf { it.isNotBlank() } ?: return@verify
            val application = getApplication<Application>()
            var featureFlag = FeatureFlagSettingModel(false)
            try {
                val ffEnabled = SettingManager.getSetting(application, SETTINGS.FF_UNIQUE_EMAIL_V2, null, null, null)
                featureFlag = Gson().fromJson(ffEnabled, FeatureFlagSettingModel::class.java)
            } catch (e: Exception) {
                // A missing or unreadable flag keeps the disabled default
            }
            // With the flag on, login goes through the V2 call, which sends no brand and can
            // answer with a multiple-membership error. With the flag off, the V1 call uses the
            // brand string resource.
            if (featureFlag.enabled) {
                doLoginUniqueEmailV2(email, password, countryCode)
            } else {
                doLoginUniqueEmail(email, password, countryCode)
            }
        }
    }

    fun onChooseMembershipToUse(membershipModel: MembershipModel?) {
        // Does nothing unless an earlier multiple-membership error stored a request code, or if
        // the chosen membership lacks a brand or country code.
        val requestCode = _multipleMembershipRequestCode.currentValue() ?: return
        val brandCode = membershipModel?.brandCode ?: return
        val countryCode = membershipModel.countryCode ?: return

        idpLoginWithMembership(
                requestCode, countryCode, brandCode, RequestCallbacks(
                onSuccess = { loginSuccess ->
                    _loginSuccess.setValue(loginSuccess)
                },
                onError = {
                }
        ))
    }

    private fun doLoginUniqueEmail(email: String, pass: String, countryCode: String) {
        // The brand comes from a string resource, not from user input.
        val brand = resources.getString(R.string.brand)
        val loginRequestsCallbacksV1 = RequestCallbacks<UserModel>(onSuccess = { loginSuccess ->
            _loginSuccess.postValue(loginSuccess)
        })

        idpLogin(email, pass, brand, countryCode, loginRequestsCallbacksV1)
    }

    private fun doLoginUniqueEmailV2(email: String, pass: String, countryCode: String) {
        val requestCallbacks = RequestCallbacks<UserModel>(
                onSuccess = { loginSuccess ->
                    _loginSuccess.setValue(loginSuccess)
                },
                onError = { volleyError: VolleyError ->
                    if (DateFormatUtils.isLoginMultipleMembershipError(volleyError)) {
                        prepareShowChooseMembershipDialog(volleyError)
                    }
                }
        )

        idpLoginV2(email, pass, countryCode, requestCallbacks)
    }

    /**
     * Parses the error body and, when it lists memberships, stores them and emits the request
     * code. Returns true only when the body parses with a non-null code and a non-null membership
     * list; any other case returns false and emits nothing.
     */
    private fun prepareShowChooseMembershipDialog(volleyError: VolleyError): Boolean {
        val type: Type = object : TypeToken<IdpApiErrorResponseLogin>() {}.type
        val responseBody: Errorable? = try {
            // A missing network response or body yields null, which makes this return false.
            volleyError.networkResponse?.data?.let {
                Gson().fromJson<IdpApiErrorResponseLogin>(String(it, Charsets.UTF_8), type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (responseBody is IdpApiErrorResponseLogin) {
            val errorCode = responseBody.code
            if (errorCode != null) {
                val memberships = responseBody.memberships

                if (memberships != null) {
                    val membershipsList = memberships.map {
                        val firstName = it.name
                        val membershipNumber = it.membershipNumber
                        val countryCode = it.countryCode
                        // Country and brand codes are lowercased before storage, for example "SG"
                        // becomes "sg"; these values are passed back unchanged when a membership
                        // is chosen.
                        val lowercaseCountryCode = countryCode?.lowercase()
                        val brandCode = it.brandCode
                        val lowercaseBrandCode = brandCode?.lowercase()

                        MembershipModel(
                                firstName = firstName,
                                countryCode = lowercaseCountryCode,
                                membershipNumber = membershipNumber,
                                brandCode = lowercaseBrandCode
                        )
                    }
                    // The list is saved before the request code is emitted, so an observer
                    // reacting to the code can already read the stored "memberships" value.
                    SharedUtils.saveValue(getApplication<Application>(), membershipsList, "memberships")
                    // This code is the request code that onChooseMembershipToUse later sends with
                    // the chosen membership.
                    _multipleMembershipRequestCode.setValue(errorCode)
                    return true
                }
            }
        }

        return false
    }

    companion object {
        /**
         * The button is enabled only when nothing is loading, both validators report exactly true
         * (null counts as invalid), and a non-blank country code is stored.
         */
        private fun updateLoginButtonState(model: AuthLoginEmailViewModel, mediator: MediatorLiveValue<Boolean>) {
            // Any value other than 0, including null before both loader sources have reported,
            // counts as loading and keeps the button disabled.
            val isLoading = model.showLoader.currentValue() != 0
            val isEmailInvalid = model._emailValidator.valid.currentValue() != true
            val isPasswordInvalid = model._passwordValidator.valid.currentValue() != true
            val isCountryCodeEmpty = model._countryCode.value.isNullOrBlank()
            mediator.setValue(!isLoading && !isEmailInvalid && !isPasswordInvalid && !isCountryCodeEmpty)
        }

        private fun updateShowLoader(model: AuthLoginEmailViewModel, mediator: MediatorLiveValue<Int?>) {
            // Nothing is emitted until both counts are non-null. The shown value is their sum, for
            // example 0 local plus 2 IdP requests gives 2, which counts as loading.
            val localValue = model._showLoader.currentValue() ?: return
            val idpValue = model.idpLoader.currentValue() ?: return
            mediator.setValue(localValue + idpValue)
        }
    }
}
