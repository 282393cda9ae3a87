package com.mimevik.app.controller.fragment.auth.loginemail

import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager.BookingsOfTheDayListPagerViewModel
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsListPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.responses.CheckoutSummaryResponse
import com.mimevik.app.util.livedataktx.MediatorLiveValue

/**
 * One observer shared by several view models: kind picks a static callback that receives target,
 * liveData and the new value. The constructors differ only in argument order; the first one
 * requires target to be a LokaliseAwareAndroidViewModel.
 */
class ViewModelDispatchObserver : Observer<Any?> {
    private val kind: Int
    private val target: Any
    private val liveData: MediatorLiveValue<*>

    constructor(kind: Int, target: LokaliseAwareAndroidViewModel, liveData: MediatorLiveValue<*>) {
        this.kind = kind
        this.target = target
        this.liveData = liveData
    }

    constructor(liveData: MediatorLiveValue<*>, target: Any, kind: Int) {
        this.kind = kind
        this.liveData = liveData
        this.target = target
    }

    // kind selects the view model callback that receives the change
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(swapValue: Any?) {
        // kind must match the actual types of target and swapValue, or a cast throws
        // ClassCastException. Any kind other than 3 treats target as a function and stores its
        // result in liveData.
        when(kind) {
            3 -> {
                CheckoutFragmentViewModel.onCheckoutSummaryChanged(
                        target as CheckoutFragmentViewModel,
                        liveData as MediatorLiveValue<CheckoutSummaryResponse?>,
                        swapValue as CheckoutSummaryResponse?
                )
            }
            else -> {
                (liveData as MediatorLiveValue<Any?>).value =
                        (target as () -> Any?).invoke()
            }
        }
    }
}
