/*
 * Keeps the country selection for a country-choice dialog. The selected code starts from the
 * stored country code and the list from the stored countries, and the continue button's enabled
 * state is mapped from the selected code. Views observe countryCode and countryList and report
 * picks through onCountryCodeChange.
 */
package com.mimevik.app.controller.dialog.choosecountry

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.CountryModel
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import androidx.lifecycle.map
import storage.StorageHolder

class AuthChooseCountryDialogViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    private val _selectedCountryCode = MutableLiveValue<String>().apply {
        value = StorageHolder.userStorage.loadCountryCode(application)
    }
    private val _countryList = MutableLiveValue<List<CountryModel>>().apply {
        value = StorageHolder.mandatoryDataStorage.loadCountries(application)
    }

    val titleText = r.getString(R.string.app_auth_country_selection_title_text)

    val nextButtonText
            = r.getString(R.string.app_auth_country_selection_continue_button_text)

    val countryCode : ObservableLiveData<String> = _selectedCountryCode

    val countryList : ObservableLiveData<List<CountryModel>> = _countryList

    val nextButtonEnabled : LiveData<Boolean> = countryCode.map(::isNextButtonEnabled)

    /**
     * Ignores a code equal to the current one, and any non-null code not in the country list: with
     * countries DE and FR, a call with IT keeps the old selection. Null is accepted and clears the
     * selection, which disables the continue button. If the list is empty or unset, every non-null
     * code is ignored.
     */
    fun onCountryCodeChange(newCountryCode : String?) {
        if (_selectedCountryCode.value == newCountryCode) {
            return
        }

        val country = _countryList.currentValue()?.find { country -> country.code == newCountryCode }

        if (country == null && newCountryCode != null) {
            return
        }

        _selectedCountryCode.value = newCountryCode
    }

    private companion object {
        fun isNextButtonEnabled(countryCode : String?) : Boolean = !countryCode.isNullOrBlank()
    }
}
