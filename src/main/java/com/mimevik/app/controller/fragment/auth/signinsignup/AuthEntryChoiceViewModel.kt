package com.mimevik.app.controller.fragment.auth.signinsignup

import android.app.Application
import android.content.res.Resources
import android.view.View
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdp
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import storage.StorageHolder

/**
 * View model of the sign-in / sign-up choice. The same screen serves both modes: isSignUp picks the
 * texts and what the e-mail and Facebook buttons lead to. The buttons stay disabled until the terms
 * and the PAR-Q boxes are both ticked. It is also the Facebook login callback: the Facebook token is
 * exchanged for an app session (social grant) and the user is published in facebookLoginSuccess.
 */
class AuthEntryChoiceViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r),
    CanInteractWithIdp by CanInteractWithIdpImpl(application, requestQueue),
    FacebookCallback<LoginResult> {

    private val _isSignUp = MutableLiveValue<Boolean>().apply { value = true }
    private val _tandcChecked = MutableLiveValue<Boolean>().apply { value = false }
    private val _parqChecked = MutableLiveValue<Boolean>().apply { value = false }
    private val _facebookSdkError = SingleLiveEvent<FacebookException>()
    private val _facebookLoginSuccess = SingleLiveEvent<UserModel?>()

    /** True while the screen is in sign-up mode, false in sign-in mode. */
    val isSignUp: ObservableLiveData<Boolean> = _isSignUp

    /** Visibility of the loader: shown while an identity-provider request runs. */
    val showLoader: ObservableLiveData<Int> = MediatorLiveValue<Int>().apply {
        observeSource(idpLoader) { count -> value = if (count > 0) View.VISIBLE else View.GONE }
    }

    val titleText: ObservableLiveData<String> = MediatorLiveValue<String>().apply {
        observeSource(_isSignUp) { signUp -> value = titleFor(r, signUp) }
    }

    val buttonFacebookVisibility: ObservableLiveData<Int> = MutableLiveValue<Int>().apply { value = View.VISIBLE }

    val buttonFacebookModel: ObservableLiveData<String> = MediatorLiveValue<String>().apply {
        observeSource(_isSignUp) { signUp ->
            value = r.getString(
                if (signUp) R.string.app_auth_entry_choice_facebook_sign_up_button_text
                else R.string.app_auth_entry_choice_facebook_sign_in_button_text
            )
        }
    }

    val buttonEmailCopy: ObservableLiveData<String> = MediatorLiveValue<String>().apply {
        observeSource(_isSignUp) { signUp -> value = buttonTextFor(r, signUp) }
    }

    val switchPageModel: ObservableLiveData<SpannableTextModel> = MediatorLiveValue<SpannableTextModel>().apply {
        observeSource(_isSignUp) { signUp -> value = switchModeTextFor(r, signUp) }
    }

    /** The terms box is asked in both modes. */
    val tandcModel: ObservableLiveData<SpannableTextModel?> = MutableLiveValue<SpannableTextModel?>().apply {
        value = SpannableTextModel(
            r.getString(R.string.app_auth_entry_choice_tandc_text),
            r.getString(R.string.app_auth_entry_choice_tandc_clickable_text),
            null
        )
    }

    val parqModel: ObservableLiveData<SpannableTextModel?> = MutableLiveValue<SpannableTextModel?>().apply {
        value = SpannableTextModel(
            r.getString(R.string.app_auth_entry_choice_parq_text),
            r.getString(R.string.app_auth_entry_choice_parq_clickable_text),
            null
        )
    }

    /** The e-mail and Facebook buttons: enabled once both boxes are ticked and no request runs. */
    val buttonsEnabled: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        observeSource(_tandcChecked) { onSourceChanged(this@AuthEntryChoiceViewModel, this) }
        observeSource(_parqChecked) { onSourceChanged(this@AuthEntryChoiceViewModel, this) }
        observeSource(idpLoader) { onSourceChanged(this@AuthEntryChoiceViewModel, this) }
    }

    val facebookSdkError: ObservableLiveData<FacebookException> = _facebookSdkError

    /** The signed-in user, or null when the session answer held none. */
    val facebookLoginSuccess: ObservableLiveData<UserModel?> = _facebookLoginSuccess

    fun setSignIn(signIn: Boolean) {
        _isSignUp.value = !signIn
    }

    fun switchSignInSignUp() {
        _isSignUp.value = _isSignUp.value != true
    }

    fun toggleTandc(checked: Boolean) {
        _tandcChecked.value = checked
    }

    fun toggleParq(checked: Boolean) {
        _parqChecked.value = checked
    }

    override fun onSuccess(result: LoginResult) {
        val app = getApplication<Application>()
        // The country was saved when it was chosen, just before the Facebook login started
        val countryCode = StorageHolder.userStorage.loadCountryCode(app) ?: return
        val callbacks = RequestCallbacks<UserModel>(
            onSuccess = { user -> _facebookLoginSuccess.value = user },
        )
        if (_isSignUp.value == true) {
            idpFacebookLoginV2(result.accessToken.token, countryCode, callbacks)
        } else {
            idpFacebookLoginV1(result.accessToken.token, countryCode, resources.getString(R.string.brand), callbacks)
        }
    }

    override fun onCancel() {
        // The user closed the Facebook dialog: the screen stays as it is
    }

    override fun onError(error: FacebookException) {
        _facebookSdkError.value = error
    }

    companion object {

        @JvmStatic
        fun titleFor(r: Resources, signUp: Boolean): String = r.getString(
            if (signUp) R.string.app_auth_entry_choice_title_sign_up else R.string.app_auth_entry_choice_title_sign_in
        )

        @JvmStatic
        fun buttonTextFor(r: Resources, signUp: Boolean): String = r.getString(
            if (signUp) R.string.app_auth_entry_choice_email_sign_up_button_text
            else R.string.app_auth_entry_choice_email_sign_in_button_text
        )

        /**
         * The line under the buttons that switches mode: in sign-up mode it offers signing in, and the
         * other way round.
         */
        @JvmStatic
        fun switchModeTextFor(r: Resources, signUp: Boolean): SpannableTextModel = if (signUp) {
            SpannableTextModel(
                r.getString(R.string.app_auth_entry_choice_switch_text_sign_up),
                r.getString(R.string.app_auth_entry_choice_switch_button_sign_up),
                null
            )
        } else {
            SpannableTextModel(
                r.getString(R.string.app_auth_entry_choice_switch_text_sign_in),
                r.getString(R.string.app_auth_entry_choice_switch_button_sign_in),
                null
            )
        }

        @JvmStatic
        fun onSourceChanged(model: AuthEntryChoiceViewModel, target: MediatorLiveValue<Boolean>) {
            target.value = model._tandcChecked.value == true &&
                    model._parqChecked.value == true &&
                    (model.idpLoader.value ?: 0) == 0
        }
    }
}
