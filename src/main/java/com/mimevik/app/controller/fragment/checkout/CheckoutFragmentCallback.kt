package com.mimevik.app.controller.fragment.checkout

import androidx.arch.core.util.Function
import android.content.res.Resources
import com.mimevik.app.controller.fragment.tabhome.HomeTabSearchFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.ui.LoadingBar
import com.google.android.gms.tasks.OnFailureListener

/**
 * The meaning of fragment depends on type and method: Resources for type 0 in apply,
 * HomeTabSearchFragment in onFailure, and the view model otherwise. A wrong pairing fails with
 * ClassCastException on the first call. (The performance SDK's own failure listener that R8 had
 * merged into this class is not part of the app and is left to the SDK.)
 */
class CheckoutFragmentCallback(@JvmField val type: Int, @JvmField val fragment: Any) :
    Function<Any?, Any?>, OnFailureListener {

    override fun apply(t: Any?): Any? {
        return when (type) {
            0 -> CheckoutFragmentViewModel.onNewsBookingLimitChanged(
                fragment as Resources,
                t as BillingAddressModel
            )
            // Other types (the search results' instructor filter text) are not reached: that view
            // model maps its filter itself.
            else -> null
        }
    }

    override fun onFailure(exception: Exception) {
        // The loading bar is hidden before the stack trace is printed, so the spinner does not stay
        // up after the failure.
        val searchFragment = fragment as HomeTabSearchFragment
        (searchFragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)?.hide()
        exception.printStackTrace()
    }

}
