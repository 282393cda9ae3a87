/*
 * On any change, calls target as a no-argument function and stores its result in liveData,
 * ignoring the value it observed. Every kind takes the same branch. The casts are unchecked, so a
 * target that is not a function throws ClassCastException on invoke. The secondary constructor
 * only reorders its arguments into kind, target and liveData.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager.BookingsOfTheDayListPagerViewModel
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsListPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue

class ViewModelBindingObserver(
        private val kind: Int,
        private val target: Any,
        private val liveData: Any
) : Observer<Any?> {

    constructor(liveData: MediatorLiveValue<*>, target: Any, kind: Int): this(kind, target, liveData)

    // kind selects the view model callback that receives the change
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when(kind) {
            else -> {
                (liveData as MediatorLiveValue<Any?>).value =
                        (target as () -> Any?).invoke()
            }
        }
    }
}
