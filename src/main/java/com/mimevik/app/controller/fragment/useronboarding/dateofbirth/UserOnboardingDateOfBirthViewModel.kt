/*
 * Backs the date-of-birth onboarding step. The view feeds text into onDateOfBirthChanged, and that
 * text is the only date state held here. nextButtonEnabled recomputes from that text and the
 * shared _showLoader counter whenever either changes. storeUser writes the text onto the live
 * user, saves it and reports it through _updateSuccess. currentDateOfBirth separately exposes the
 * stored user's date, parsed into a Date.
 */
package com.mimevik.app.controller.fragment.useronboarding.dateofbirth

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
import java.util.Calendar
import java.util.Date
import java.text.SimpleDateFormat
import java.util.Locale
import app.shared.SharedUtils

class UserOnboardingDateOfBirthViewModel(application: Application, requestQueue: RequestQueue, resources: Resources) : UserUpdateViewModel(application, requestQueue, resources) {
    private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application)
    /**
     * Starts as "" rather than null, so the `!!` reads in storeUser and updateNextButtonEnabled
     * hold from the first call.
     */
    private val _dateOfBirth = MutableLiveValue<String>().apply { value = "" }

    /**
     * Built with SharedUtils.map from _user and parseDateOfBirth. A user without a date gives null
     * here.
     */
    val currentDateOfBirth: LiveData<Date?> = SharedUtils.map(_user) { user -> parseDateOfBirth(user) }

    val titleText = resources.getString(R.string.app_user_onboarding_date_of_birth_title)
    val nextButtonText = resources.getString(R.string.app_user_onboarding_date_of_birth_next_button_text)

    /**
     * Takes the current moment and subtracts 16 from YEAR only, keeping month, day and time of
     * day.
     */
    val minimumDateOfBirth = Calendar.getInstance()
        .apply {
            set(
                Calendar.YEAR,
                get(Calendar.YEAR) - 16
            )
        }
        .time!!

    /**
     * Each source change recomputes from both current values, whichever one fired. A null
     * _showLoader fails the `== 0` test and keeps the button off.
     */
    override val nextButtonEnabled: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        observeSource(_dateOfBirth) { updateNextButtonFromDateOfBirth(this@UserOnboardingDateOfBirthViewModel, this, it) }
        observeSource(_showLoader) { updateNextButtonFromLoader(this@UserOnboardingDateOfBirthViewModel, this, it) }
    }

    fun onDateOfBirthChanged(dateOfBirth: String) {
        // Writes only on a real change, so observers of _dateOfBirth do not fire again for equal
        // text.
        if (_dateOfBirth.value != dateOfBirth) {
            _dateOfBirth.value = dateOfBirth
        }
    }

    fun storeUser() {
        // A blank entry is stored as null rather than as an empty string.
        val dateOfBirth = _dateOfBirth.value!!.takeIf { it.isNotBlank() }
        val user = _user.value
        // Mutates the object held by _user in place before saving it under the "user" key. If
        // _user has no value, no field is set.
        _user.value?.dateOfBirth = dateOfBirth
        SharedUtils.saveValue(getApplication<Application>(), user, "user")
        _updateSuccess.value = user
    }

    companion object {
        /**
         * Expects the exact "yyyy-MM-dd" pattern. SimpleDateFormat.parse throws ParseException on
         * text it cannot read. A null user or a null dateOfBirth yields null without parsing.
         */
        private fun parseDateOfBirth(user: UserModel?) = user?.dateOfBirth?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it) }

        private fun updateNextButtonEnabled(model: UserOnboardingDateOfBirthViewModel, nextButton: MediatorLiveValue<Boolean>) {
            // For example, text "x" with loader 1 gives false. The same text with loader 0 gives
            // true.
            nextButton.value = model._dateOfBirth.value!!.isNotBlank()
                && model._showLoader.value == 0
        }

        private fun updateNextButtonFromDateOfBirth(model: UserOnboardingDateOfBirthViewModel, nextButton: MediatorLiveValue<Boolean>, ignored: String?) {
            updateNextButtonEnabled(model, nextButton)
        }

        private fun updateNextButtonFromLoader(model: UserOnboardingDateOfBirthViewModel, nextButton: MediatorLiveValue<Boolean>, ignored: Int?) {
            updateNextButtonEnabled(model, nextButton)
        }
    }
}
