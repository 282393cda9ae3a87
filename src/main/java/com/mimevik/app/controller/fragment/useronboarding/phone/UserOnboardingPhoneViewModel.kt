/*
 * Holds the phone step's state: the stored user, the last valid phone and its validity, plus fixed
 * texts read from resources. The fragment feeds onPhoneChanged and onPhoneValidityChanged.
 * Validity and the inherited loader count drive nextButtonEnabled. storeUser writes the held phone
 * into the user, saves it and publishes it through updateSuccess.
 */
package com.mimevik.app.controller.fragment.useronboarding.phone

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

class UserOnboardingPhoneViewModel(application: Application, requestQueue: RequestQueue, r: Resources) :
    UserUpdateViewModel(application, requestQueue, r) {

    private val _user: ObservableLiveData<UserModel?> = LiveStorageRegistry.userStorage.getUserLiveData(application)
    private val _phoneValidity = MutableLiveValue<Boolean>().apply { value = false }
    private val _phone = MutableLiveValue<String>().apply { value = "" }

    val currentPhone: LiveData<String?> = SharedUtils.map(_user) { it?.phone }

    val titleText: String = r.getString(R.string.app_user_onboarding_phone_title)

    val phoneFieldHint: String = r.getString(R.string.app_user_onboarding_phone_phone_field_hint)
    val phoneErrorText: String = r.getString(R.string.app_user_onboarding_phone_phone_field_error)

    val nextButtonText: String = r.getString(R.string.app_user_onboarding_phone_next_button_text)

    override val nextButtonEnabled: ObservableLiveData<Boolean> =
        MediatorLiveValue<Boolean>().apply {
            // Enabled only while the phone is valid and nothing is loading
            fun update() {
                // For example, validity true with a loader count of 1 gives false, and once the
                // count returns to 0 the button is enabled.
                value = _phoneValidity.value == true && _showLoader.value == 0
            }
            addSource(_phoneValidity) { update() }
            addSource(_showLoader) { update() }
        }

    fun onPhoneChanged(phone: String) {
        // Skipping equal values keeps _phone from notifying its observers again for the same
        // number.
        if (_phone.value != phone) {
            _phone.value = phone
        }
    }

    fun onPhoneValidityChanged(valid: Boolean) {
        _phoneValidity.value = valid
    }

    fun storeUser() {
        val user = _user.value
        // A blank or unset phone is stored as null. When no user is loaded, user stays null, and
        // that null is still saved and posted.
        user?.phone = _phone.value.let { if (it.isNullOrBlank()) null else it }

        SharedUtils.saveValue(getApplication(), user, "user")

        _updateSuccess.value = user
    }
}
