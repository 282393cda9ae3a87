/*
 * Runs the update-password screen. Text and focus listeners feed three FieldValidator instances,
 * one each for the old, new and confirm fields. A mediator combines their validity with a loader
 * counter to decide whether Continue is enabled. doUpdatePassword either forces validation on
 * every field or increments the loader and queues one Volley request. The success and error
 * callbacks decrement the loader and publish events that the screen observes.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.app.Application
import android.content.res.Resources
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mimevik.app.util.FieldValidator
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.Validation
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

class MoreTabUpdatePasswordViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    // region Behaviour

    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    /**
     * Set only from the Volley callbacks; the screen reads them through updatePasswordError and
     * updatedPasswordSuccess.
     */
    private val _updatePasswordError = SingleLiveEvent<VolleyError>()
    private val _updatedPasswordSuccess = SingleLiveEvent<IdpApiResponse<*>>()

    fun doUpdatePassword() {
        // A null state, before any source has fired, counts as disabled. Each validator is then
        // told its field lost focus, and no request is sent.
        if (continueButtonEnabled.value != true) {
            oldPasswordFieldFocusChangeListener.onFocusChange(null, false)
            newPasswordFieldFocusChangeListener.onFocusChange(null, false)
            confirmNewPasswordFieldFocusChangeListener.onFocusChange(null, false)
            return
        }

        // An enabled button implies valid fields, but a null value still returns here before the
        // loader is touched.
        val oldPassword = _oldPasswordValidator.fieldValue.value ?: return
        val newPassword = _newPasswordValidator.fieldValue.value ?: return

        // The loader is a counter, not a flag. Here 0 becomes 1, which turns the button off until
        // a callback brings it back to 0.
        _showLoader.value = (_showLoader.value ?: 0) + 1

        requestQueue.add(
            WebServiceManager.getApis().getIdpApi().updatePassword(
                getApplication(),
                oldPassword,
                newPassword,
                { response -> onUpdatePasswordSuccess(response) },
                { error -> onUpdatePasswordError(error) }
            ).apply {
                // Tagging with name() lets Volley's cancelAll remove every request this view model
                // queued.
                tag = this@MoreTabUpdatePasswordViewModel.name()
            }
        )
    }

    /**
     * Decrements the loader before the event fires, then parses the raw JSON into an
     * IdpApiResponse with a new Gson.
     */
    private fun onUpdatePasswordSuccess(response: JsonObject) {
        _showLoader.value = (_showLoader.value ?: 0) - 1
        _updatedPasswordSuccess.value = Gson().fromJson(response, IdpApiResponse::class.java)
    }

    /**
     * Mirrors the success handler with one decrement per request. Each queued request must end in
     * exactly one of the two callbacks, or the counter never returns to 0.
     */
    fun onUpdatePasswordError(error: VolleyError) {
        _showLoader.value = (_showLoader.value ?: 0) - 1
        _updatePasswordError.value = error
    }

    // endregion

    // region UI Components

    val toolbarTitle = resources.getString(R.string.update_password)
    val oldPasswordFieldHint = resources.getString(R.string.app_more_update_password_current_password_field_hint)
    val newPasswordFieldHint = resources.getString(R.string.app_more_update_password_new_password_field_hint)
    val confirmNewPasswordFieldHint = resources.getString(R.string.app_more_update_password_confirm_new_password_field_hint)
    val continueButtonText = resources.getString(R.string.app_more_update_password_continue_button_text)
    /**
     * The old password is only checked for being non-empty; its format is not validated.
     */
    private val _oldPasswordValidator = FieldValidator(listOf(FieldValidator.ValidationRule(resources.getString(R.string.app_validator_idp_psw_format_empty), Validation.passwordNotEmpty)))
    private val _newPasswordValidator = FieldValidator(listOf(
        FieldValidator.ValidationRule(resources.getString(R.string.app_validator_idp_psw_format_empty), Validation.passwordNotEmpty),
        FieldValidator.ValidationRule(resources.getString(R.string.app_validator_idp_psw_format_not_valid), Validation.passwordFormatValid)
    ))
    /**
     * The match rule reads the new password's value each time it runs, so new "abc1" with confirm
     * "abc" fails it. The new field's fieldValue is passed as a second argument.
     */
    private val _confirmNewPasswordValidator = FieldValidator(listOf(
        FieldValidator.ValidationRule(resources.getString(R.string.app_validator_idp_psw_format_empty), Validation.passwordNotEmpty),
        FieldValidator.ValidationRule(resources.getString(R.string.app_validator_idp_psw_format_not_valid), Validation.passwordFormatValid),
        FieldValidator.ValidationRule(resources.getString(R.string.form_error_new_passwords_dont_match)) { it == _newPasswordValidator.fieldValue.value }
    ), listOf(_newPasswordValidator.fieldValue))
    /**
     * Each of the four sources recomputes the whole flag, so the button follows whichever input
     * changed last.
     */
    private val _continueButtonEnabled: MediatorLiveValue<Boolean> = MediatorLiveValue<Boolean>().apply {
        addSource(_showLoader) { updateContinueButtonEnabled(this) }
        addSource(_oldPasswordValidator.valid) { updateContinueButtonEnabled(this) }
        addSource(_newPasswordValidator.valid) { updateContinueButtonEnabled(this) }
        addSource(_confirmNewPasswordValidator.valid) { updateContinueButtonEnabled(this) }
    }
    val oldPasswordFieldError: ObservableLiveData<String> = _oldPasswordValidator.error
    val newPasswordFieldError: ObservableLiveData<String> = _newPasswordValidator.error
    val confirmNewPasswordFieldError: ObservableLiveData<String> = _confirmNewPasswordValidator.error
    val showLoader: ObservableLiveData<Int> = _showLoader
    val updatePasswordError: ObservableLiveData<VolleyError> = _updatePasswordError
    val continueButtonEnabled: ObservableLiveData<Boolean> = _continueButtonEnabled
    val updatedPasswordSuccess: ObservableLiveData<IdpApiResponse<*>> = _updatedPasswordSuccess

    // Enabled only while nothing is loading and all three fields are valid
    private fun updateContinueButtonEnabled(source: MediatorLiveValue<Boolean>) {
        // A null validity fails == true, so an unchecked field keeps the button off.
        source.value = _showLoader.value == 0 && _oldPasswordValidator.valid.value == true && _newPasswordValidator.valid.value == true && _confirmNewPasswordValidator.valid.value == true
    }

    // endregion

    // region UI Listeners

    val oldPasswordFieldChangeListener: (Editable?) -> Unit = { _oldPasswordValidator.onTextChanged(it?.toString() ?: "") }
    /**
     * Passes only the focused flag; doUpdatePassword also calls these directly with a null view.
     */
    val oldPasswordFieldFocusChangeListener = View.OnFocusChangeListener { _, focused -> _oldPasswordValidator.onFocusChanged(focused) }
    val newPasswordFieldChangeListener: (Editable?) -> Unit = { _newPasswordValidator.onTextChanged(it?.toString() ?: "") }
    val newPasswordFieldFocusChangeListener = View.OnFocusChangeListener { _, focused -> _newPasswordValidator.onFocusChanged(focused) }
    val confirmNewPasswordFieldChangeListener: (Editable?) -> Unit = { _confirmNewPasswordValidator.onTextChanged(it?.toString() ?: "") }
    val confirmNewPasswordFieldFocusChangeListener = View.OnFocusChangeListener { _, focused -> _confirmNewPasswordValidator.onFocusChanged(focused) }
    /**
     * Only the send action is consumed. Returning false for any other action, such as Done or
     * Next, leaves it to the system.
     */
    val confirmPasswordFieldEditorActionListener = TextView.OnEditorActionListener { _, action, _ ->
        when (action) {
            // Goes through doUpdatePassword, so the enabled check and forced validation apply just
            // as for a tap.
            EditorInfo.IME_ACTION_SEND -> {
                doUpdatePassword()
                true
            }
            else -> false
        }
    }

    // endregion
}
