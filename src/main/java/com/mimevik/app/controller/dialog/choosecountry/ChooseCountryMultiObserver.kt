package com.mimevik.app.controller.dialog.choosecountry

import android.widget.Spinner

import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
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
                // Non-null cast, so a null list throws.
                val value: List<CountryModel> = t as List<CountryModel>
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
            4 -> HomeTabMainViewModel.onListChanged(target as MediatorLiveValue<*>, extra as HomeTabMainViewModel, t as List<*>?)
            5 -> HomeTabSearchResultViewModel.onUserAvailabilityChanged(target as HomeTabSearchResultViewModel, extra as MediatorLiveValue<*>, t as UserModel?)
            6 -> {
                val mediator = target as MediatorLiveValue<*>
                val impl = extra as CanCheckExperienceSurveyStatusImpl
                val membership: MembershipModel? = t as MembershipModel?
                CanCheckExperienceSurveyStatusImpl.updateSurveyStatus(impl, mediator)
            }
            7 -> {
                val impl = target as CanUseReferAFriendImpl
                val mediator = extra as MediatorLiveValue<*>
                val value: Boolean? = t as Boolean?
                CanUseReferAFriendImpl.updateReferAFriend(impl, mediator)
            }
            else -> ProfileHeaderViewModel.onToolbarCountryChanged(target as ProfileHeaderViewModel, extra as MediatorLiveValue<*>, t as String?)
        }
    }
}
