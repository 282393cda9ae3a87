/*
 * Holds the state shared by both upgrade-form variants: the phone and email entries with their
 * validity flags, the two tab titles, and button texts derived from the stored user's membership.
 * The stored user feeds membership, which feeds both supportPhone and btnSubmitText, and
 * supportPhone in turn feeds btnCallText. Subclasses supply btnSubmitEnabled and submitRequest,
 * and report results through the navigation and error events. After the fragment handles
 * navigation, it calls doneNavigation to clear the navigation event.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import storage.StorageHolder
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.android.volley.RequestQueue

abstract class ParentUpgradeFormViewModel(application: Application, requestQueue: RequestQueue, r: Resources): TabLayoutViewModel(application, requestQueue, r) {

    /**
     * The as? cast turns any stored value that is not a UserModel into null, which then makes
     * membership null.
     */
    private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application).map { it as? UserModel }
    private val _countryCode = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application).map { it as? String }

    init {
        // Index 0 is the request tab and index 1 is the call tab, matching the pages built by the
        // fragment for those positions.
        _tabs.value = listOf(r.getString(R.string.online_request), r.getString(R.string.call))
    }

    /**
     * Read once from storage at construction, and empty when there is no stored user or phone, so
     * later storage changes do not update this field.
     */
    val _personalPhoneNumber = MutableLiveValue<String>().apply { value = StorageHolder.userStorage.loadUser(application)?.phone ?: "" }
    /**
     * Starts false, so the field counts as invalid until the form reports otherwise.
     */
    val _personalPhoneNumberValidity = MutableLiveValue<Boolean>().apply { value = false }
    val _email = MutableLiveValue<String>().apply { value = StorageHolder.userStorage.loadUser(application)?.email ?: "" }
    val _emailValidity = MutableLiveValue<Boolean>().apply { value = false }
    abstract val btnSubmitEnabled: ObservableLiveData<Boolean>
    val _navigateToThanksScreen = SingleLiveEvent<Boolean>()
    val _submitRequestError = SingleLiveEvent<VolleyError>()
    val submitRequestError: ObservableLiveData<VolleyError> = _submitRequestError

    val personalPhoneNumber: ObservableLiveData<String> = _personalPhoneNumber
    val email: ObservableLiveData<String> = _email

    val navigateToThanksScreen: ObservableLiveData<Boolean> = _navigateToThanksScreen

    val membership: LiveData<MembershipModel?> = _user.map { it?.membership }
    /**
     * Brand falls back to a resource string and country code to the current _countryCode value.
     * This mapping re-runs only when membership changes, so a later country code change alone does
     * not recompute the phone.
     */
    val supportPhone = membership.map {
        val brand = it?.brandCode ?: r.getString(R.string.brand)
        val countryCode = it?.countryCode ?: _countryCode.value
        SettingManager.getSetting(application, SettingManager.SETTINGS.SUPPORT_PHONE, brand, countryCode, null)
    }
    val btnCallText = supportPhone.map {
        r.getString(R.string.call_support_x, it)
    }
    val btnSubmitText = membership.map {
        // Only an explicit true selects the blocked text; a null membership or a null blocked flag
        // gets the normal text.
        if (it?.blocked == true) {
            r.getString(R.string.button_upgrade_request_support_membership_nok)
        } else {
            r.getString(R.string.button_upgrade_request_support_membership_ok)
        }
    }

    /**
     * Resetting to false stops the fragment's observer, which only acts on true, from opening the
     * thanks screen again.
     */
    fun doneNavigation() {
        _navigateToThanksScreen.value = false
    }

    fun onPersonalPhoneNumberChanged(personalPhone: String) {
        // Don't trigger observable on same value
        if (_personalPhoneNumber.value != personalPhone) {
            _personalPhoneNumber.value = personalPhone
        }
    }

    fun onPersonalPhoneNumberValidityChanged(isValid: Boolean) {
        // Unlike the text setters, this assigns even when the value is unchanged.
        _personalPhoneNumberValidity.value = isValid
    }

    fun onEmailChanged(email: String) {
        // Don't trigger observable on same value
        if (_email.value != email) {
            _email.value = email
        }
    }

    fun onEmailValidityChanged(isValid: Boolean) {
        _emailValidity.value = isValid
    }

    abstract fun submitRequest(classId: Int?)
}
