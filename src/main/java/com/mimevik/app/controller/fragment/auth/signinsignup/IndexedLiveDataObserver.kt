/*
 * Lets one observer class serve several mediator values: kind picks a static handler on a view
 * model class, and the untyped second argument is cast to whatever that handler needs. That is a
 * view model for most kinds and Resources for kind 3. The changed value is cast too, to Boolean,
 * List or String. Kinds 0 to 4 are mapped, and any other number goes to checkMembership, which
 * ignores the value.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.util.livedataktx.MediatorLiveValue

// Forwards a source change to the handler selected by kind
class IndexedLiveDataObserver(private val viewModel:MediatorLiveValue<*>, private val fragment:Any?, private val kind:Int) : Observer<Any?> {
    override fun onChanged(value:Any?) {
        // A second argument of the wrong type for its kind throws at the cast on the first change,
        // not at construction.
        when(kind) {
            0->AuthEntryChoiceViewModel.onSourceChanged(fragment as AuthEntryChoiceViewModel, this.viewModel, value as Boolean?)
            1->CreateUpdateBillingAddressViewModel.onSourceChanged(fragment as CreateUpdateBillingAddressViewModel, this.viewModel, value as Boolean?)
            2->HomeTabMainViewModel.onListChanged(this.viewModel, fragment as HomeTabMainViewModel, value as List<*>?)
            3->HomeTabSearchResultViewModel.onTabsUpdated(this.viewModel, fragment as Resources?, value as List<*>?)
            4->MoreTabPenaltyViewModel.onCountryCodeChanged(fragment as MoreTabPenaltyViewModel, this.viewModel, value as String?)
            else->CanCheckExperienceSurveyStatusImpl.checkMembership(fragment as CanCheckExperienceSurveyStatusImpl, this.viewModel)
        }
    }

    /**
     * Takes the owner first and the mediator second, then forwards both to the primary constructor
     * in its own order.
     */
    constructor(fragment:Any?, viewModel:MediatorLiveValue<*>, kind:Int) : this(viewModel, fragment, kind)

}
