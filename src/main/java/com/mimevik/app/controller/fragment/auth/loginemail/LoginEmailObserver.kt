/*
 * Sends each LiveData change to one handler, chosen by the integer kind fixed at construction, so
 * one Observer class serves many screens. Each branch casts the two untyped slots to the types its
 * kind expects, so a caller must pair each kind with matching arguments, or the first emitted
 * value throws. Kind 11 recomputes a mediator, kinds 9 and 4 navigate to a thanks screen on a true
 * flag, kinds 3 and 2 call view model handlers, and any other kind refreshes a booking limit.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.os.Bundle

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListViewModel
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormViewModel
import com.mimevik.app.controller.fragment.other.upgradeform.UpgradeFormMainFragment
import com.mimevik.app.controller.fragment.other.upgradeform.UpgradeFormThanksFragment
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager.BookingsOfTheDayListPagerViewModel
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsListPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabFeedbackThanksFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel
import com.mimevik.app.controller.viewmodelutil.DailyBookingsViewModel
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.util.livedataktx.MediatorLiveValue

/**
 * Shared observer that forwards a source change to the handler selected by [kind].
 */
class LoginEmailObserver(val kind: Int, val originalViewModel: Any?, val mediatorLiveData: Any?) :
    Observer<Any?> {

    /**
     * Fixes kind at 11, storing the function in originalViewModel and the mediator in
     * mediatorLiveData, the layout that branch casts back.
     */
    constructor(
        mediatorLiveValue: MediatorLiveValue<Any?>,
        originalViewModel: () -> Any?
    ) : this(11, originalViewModel, mediatorLiveValue)

    override fun onChanged(value: Any?) {
        when (kind) {
            11 -> {
                val mediatorLiveValue = mediatorLiveData as MediatorLiveValue<Any?>
                // The new value plays no part: the mediator gets whatever this function returns
                // now, so any source change triggers a recompute.
                val resultFunc = originalViewModel as () -> Any?
                val result = value as UserModel?
                mediatorLiveValue.value = resultFunc()
            }
            9 -> {
                val fragment = originalViewModel as FeedbackFragment
                val viewModel = mediatorLiveData as MoreTabSendFeedbackViewModel
                // A null value fails this non-null cast; only true navigates, and false leaves the
                // screen unchanged.
                val value = value as Boolean
                if (value) {
                    fragment.startFragment(MoreTabFeedbackThanksFragment(), addToHistory = false)
                    viewModel.doneNavigation()
                }
            }
            4 -> {
                val originalViewModel = originalViewModel as UpgradeFormMainFragment
                val viewModel = mediatorLiveData as ParentUpgradeFormViewModel
                val value = value as Boolean
                if (value) {
                    // The fragment's view model may be null, which gives a null title.
                    val pageTitle = originalViewModel.viewModel?.pageTitle
                    val nextFragment = UpgradeFormThanksFragment().apply {
                        val bundle = Bundle()
                        // The title key is set only when a title exists; otherwise the thanks
                        // fragment still receives an empty bundle.
                        pageTitle?.let { title ->
                            bundle.putString("title", title)
                        }
                        arguments = bundle
                    }
                    originalViewModel.startFragment(nextFragment, addToHistory = false)
                    viewModel.doneNavigation()
                }
            }
            3 -> {
                val mediatorLiveData = mediatorLiveData as MediatorLiveValue<BillingAddressModel>
                val originalViewModel = originalViewModel as ParentBillingAddressListViewModel
                val value = value as List<BillingAddressModel>
                ParentBillingAddressListViewModel.onBillingAddressesChanged(originalViewModel, mediatorLiveData, value)
            }
            2 -> {
                // Here originalViewModel holds a MediatorLiveData and mediatorLiveData holds the
                // checkout view model, the reverse of the other branches.
                val originalViewModel = originalViewModel as MediatorLiveData<*>
                val mediatorLiveData = mediatorLiveData as CheckoutFragmentViewModel
                val value = value as Purchasable?
                CheckoutFragmentViewModel.onPurchasableChanged(originalViewModel, mediatorLiveData, value)
            }
            else -> {
                // Every kind not matched above lands here, so an unknown kind throws unless its
                // arguments fit these casts.
                val mediatorLiveData = mediatorLiveData as MediatorLiveValue<Boolean>
                val originalViewModel = originalViewModel as DailyBookingsViewModel
                // The value is only type-checked; refreshBookingLimit gets the view model and
                // mediator, not the value.
                val value = value as String?
                DailyBookingsViewModel.refreshBookingLimit(originalViewModel, mediatorLiveData)
            }
        }
    }
}
