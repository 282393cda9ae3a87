package com.mimevik.app.controller.fragment.checkout

import android.content.res.Resources
import com.mimevik.app.controller.fragment.tabhome.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.ui.LoadingBar
import com.google.android.gms.tasks.OnFailureListener

/**
 * The meaning of fragment depends on type and method: Resources for type 0 in apply,
 * HomeTabSearchFragment in onFailure, and the view model otherwise. A wrong pairing fails with
 * ClassCastException on the first call. (The performance SDK's own failure listener that R8 had
 * merged into this class is not part of the app and is left to the SDK.)
 */
class CheckoutFragmentCallback(@JvmField val type: Int, @JvmField val fragment: Any) :
    mapping.ValueMapper<Any, Any?>, OnFailureListener {

    override fun apply(t: Any?): Any? {
        return when (type) {
            0 -> CheckoutFragmentViewModel.onNewsBookingLimitChanged(
                fragment as Resources,
                t as BillingAddressModel
            )
            else -> HomeTabSearchResultViewModel.mapInstructorFilterText(
                fragment as HomeTabSearchResultViewModel,
                t as InstructorModel
            )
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
