/*
 * Backs the emergency-contact onboarding step. Listeners push each field's value and its validity
 * separately, and only valid values reach the value holders. nextButtonEnabled combines both
 * validity flags with the shared _showLoader counter. storeUser copies the held name and phone
 * onto the live user and saves it. The current* properties expose what the stored user already
 * holds.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import app.shared.SharedUtils

class UserOnboardingEmergencyViewModel(application: Application, requestQueue: RequestQueue, resources: Resources) : UserUpdateViewModel(application, requestQueue, resources) {
    private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application)
    /**
     * Both validity flags start false, so the next button stays off until each field has been
     * validated.
     */
    private val _emergencyNameValidity = MutableLiveValue<Boolean>().apply { value = false }
    /**
     * Value holders start as "" so the `!!` reads in storeUser hold.
     */
    private val _emergencyName = MutableLiveValue<String>().apply { value = "" }
    private val _emergencyPhoneValidity = MutableLiveValue<Boolean>().apply { value = false }
    private val _emergencyPhone = MutableLiveValue<String>().apply { value = "" }

    /**
     * Built with SharedUtils.map from _user. A null user gives null.
     */
    val currentEmergencyContact: LiveData<String?> = SharedUtils.map(_user) { user -> emergencyContactOf(user) }
    val currentEmergencyPhone: LiveData<String?> = SharedUtils.map(_user) { user -> emergencyPhoneOf(user) }

    val titleText = resources.getString(R.string.app_user_onboarding_emergency_title)
    val emergencyNameFieldHint = resources.getString(R.string.app_user_onboarding_emergency_name_field_hint)
    val emergencyNameErrorText = resources.getString(R.string.app_user_onboarding_emergency_name_field_error)
    val emergencyPhoneFieldHint = resources.getString(R.string.app_user_onboarding_emergency_phone_field_hint)
    val emergencyPhoneErrorText = resources.getString(R.string.app_user_onboarding_emergency_phone_field_error)
    val emergencyPhoneDifferentFromPhoneErrorText = resources.getString(R.string.app_user_onboarding_emergency_phone_field_error_different_from_phone)
    val nextButtonText = resources.getString(R.string.app_user_onboarding_emergency_next_button_text)

    /**
     * Three sources, one rule: any change recomputes from all current values and ignores the
     * emitted value.
     */
    override val nextButtonEnabled: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        observeSource(_emergencyNameValidity) { updateNextButtonFromNameValidity(this@UserOnboardingEmergencyViewModel, this, it) }
        observeSource(_emergencyPhoneValidity) { updateNextButtonFromPhoneValidity(this@UserOnboardingEmergencyViewModel, this, it) }
        observeSource(_showLoader) { updateNextButtonFromLoader(this@UserOnboardingEmergencyViewModel, this, it) }
    }

    fun onEmergencyNameChanged(emergencyName: String) {
        // Writes only on a real change to avoid re-notifying observers with the same name.
        if (_emergencyName.value != emergencyName) {
            _emergencyName.value = emergencyName
        }
    }

    /**
     * Written unconditionally, unlike the value setters, so even a repeated result is republished.
     */
    fun onEmergencyNameValidityChanged(isValid: Boolean) {
        _emergencyNameValidity.value = isValid
    }

    fun onEmergencyPhoneChanged(emergencyPhone: String) {
        // Holds the full number with country prefix as built by the phone listener.
        if (_emergencyPhone.value != emergencyPhone) {
            _emergencyPhone.value = emergencyPhone
        }
    }

    fun onEmergencyPhoneValidityChanged(isValid: Boolean) {
        _emergencyPhoneValidity.value = isValid
    }

    fun storeUser() {
        // Blank values become null on the user rather than empty strings.
        val emergencyName = _emergencyName.value!!.takeIf { it.isNotBlank() }
        val emergencyPhone = _emergencyPhone.value!!.takeIf { it.isNotBlank() }
        val user = _user.value
        // Sets both fields on the live user object in place, then saves that same object under the
        // "user" key. If _user has no value, nothing is set.
        _user.value?.emergencyContact = emergencyName
        _user.value?.emergencyPhone = emergencyPhone
        SharedUtils.saveValue(getApplication<Application>(), user, "user")
    }

    companion object {
        private fun emergencyContactOf(user: UserModel?) = user?.emergencyContact

        private fun emergencyPhoneOf(user: UserModel?) = user?.emergencyPhone

        private fun updateNextButtonEnabled(model: UserOnboardingEmergencyViewModel, nextButton: MediatorLiveValue<Boolean>) {
            // For example, name valid, phone valid and loader 0 gives true. Any false flag or a
            // nonzero or null loader gives false.
            nextButton.value = model._emergencyNameValidity.value!!
                && model._emergencyPhoneValidity.value!!
                && model._showLoader.value == 0
        }

        private fun updateNextButtonFromNameValidity(model: UserOnboardingEmergencyViewModel, nextButton: MediatorLiveValue<Boolean>, ignored: Boolean?) {
            updateNextButtonEnabled(model, nextButton)
        }

        private fun updateNextButtonFromPhoneValidity(model: UserOnboardingEmergencyViewModel, nextButton: MediatorLiveValue<Boolean>, ignored: Boolean?) {
            updateNextButtonEnabled(model, nextButton)
        }

        private fun updateNextButtonFromLoader(model: UserOnboardingEmergencyViewModel, nextButton: MediatorLiveValue<Boolean>, ignored: Int?) {
            updateNextButtonEnabled(model, nextButton)
        }
    }
}
