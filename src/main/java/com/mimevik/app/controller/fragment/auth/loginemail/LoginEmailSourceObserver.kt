/*
 * Pushes a source change into a MediatorLiveValue through a path picked by the integer kind. Kind
 * 9 sets the mediator to a stored function's result, kind 3 passes a selected billing address to
 * the list view model's handler, and any other kind refreshes the daily booking limit. Unlike
 * LoginEmailObserver, the mediator slot is typed, so only originalViewModel and the value need
 * casts.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import androidx.lifecycle.Observer

import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListViewModel
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsListPagerViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.viewmodelutil.DailyBookingsViewModel
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue

/**
 * Shared observer that forwards a source change into [mediatorLiveData] through the handler selected by [kind].
 */
class LoginEmailSourceObserver(val mediatorLiveData: MediatorLiveValue<Any?>, val originalViewModel: Any?, val kind: Int) :
    Observer<Any?> {

    /**
     * Same fields in another parameter order, letting callers pass the view model first, with kind
     * still explicit.
     */
    constructor(
        originalViewModel: Any?,
        mediatorLiveValue: MediatorLiveValue<Any?>,
        kind: Int
    ) : this(mediatorLiveValue, originalViewModel, kind)

    override fun onChanged(value: Any?) {
        when (kind) {
            9 -> {
                val mediatorLiveData = mediatorLiveData
                // The value is checked as String?, but the mediator takes the function's fresh
                // result instead.
                val originalViewModel = originalViewModel as () -> Any?
                val value = value as String?
                mediatorLiveData.value = originalViewModel()
            }
            3 -> {
                val mediatorLiveData = mediatorLiveData as MediatorLiveValue<BillingAddressModel>
                val originalViewModel = originalViewModel as ParentBillingAddressListViewModel
                // This is a non-null cast, so a null selection throws here.
                val value = value as BillingAddressModel
                ParentBillingAddressListViewModel.onSelectedAddressChanged(originalViewModel, mediatorLiveData, value)
            }
            else -> {
                val originalViewModel = originalViewModel as DailyBookingsViewModel
                val mediatorLiveData = mediatorLiveData
                // A null list passes this cast, and the list is not forwarded.
                val value = value as List<*>?
                DailyBookingsViewModel.refreshBookingLimit(originalViewModel, mediatorLiveData)
            }
        }
    }
}
