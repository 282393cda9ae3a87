package com.mimevik.app.controller.dialog.choosecountry

import android.widget.Spinner

import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.CountryModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

/**
 * Same dispatch scheme as ChooseCountryObserver, with a second object, extra; each id fixes the
 * expected types of both target and extra.
 */
class ChooseCountryMultiObserver(val callbackId: Int, val target: Any, val extra: Any) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (callbackId) {
            0 -> (target as ChooseCountryDialog).run {
                val model: AuthChooseCountryDialogViewModel = extra as AuthChooseCountryDialogViewModel
                // No stored list shows an empty one.
                val value: List<CountryModel> = t as List<CountryModel>? ?: emptyList()
                // The adapter gets the new list and is notified before the selection below, so the
                // spinner already has the new rows.
                countryAdapter.countries = value
                countryAdapter.notifyDataSetChanged()
                (model.countryCode.value as String?)?.let { code ->
                    var i = 0
                    val countriesCount = value.size
                    // Linear search for the stored country code; the loop stops at the first
                    // match.
                    while (i < countriesCount) {
                        if (value.get(i).code == code)
                            break
                        i++
                    }
                    // The +1 skips the placeholder row. For example, a match at index 2 selects
                    // spinner row 3, and no match gives -1 + 1 = 0, the placeholder. With a null
                    // stored code the selection is left unchanged.
                    val index = if (i < value.size) i else -1
                    // position 0 of the spinner is the placeholder entry
                    findViewById<Spinner>(R.id.countryPicker)?.setSelection(index + 1)
                }
            }
            1 -> CheckoutFragmentViewModel.onAmountChanged(target as MediatorLiveData<*>, extra as CheckoutFragmentViewModel, t as Double?)
            2 -> CreateUpdateBillingAddressViewModel.onFlagChanged(target as CreateUpdateBillingAddressViewModel, extra as MediatorLiveValue<*>, t as Boolean?)
            3 -> {
                val homeLoader = target as ObservableLiveData<*>
                val profileLoader = extra as ObservableLiveData<*>
                val value: Int? = t as Int?
                val homeLoading: Int? = homeLoader.value as Int?
                val profileLoading: Int? = profileLoader.value as Int?
            }
            // Kinds 4 to 6 (the home tab's list, the search results' user availability and the
            // experience survey status) are not reached: those view models observe their sources
            // themselves.
            7 -> {
                val impl = target as CanUseReferAFriendImpl
                val mediator = extra as MediatorLiveValue<*>
                val value: Boolean? = t as Boolean?
                CanUseReferAFriendImpl.updateCanShare(impl, mediator as MediatorLiveValue<Boolean>)
            }
            // The remaining ids (the profile header's toolbar country) are not reached: that view
            // model observes the country itself.
        }
    }
}
