/*
 * Forwards a tap to the host activity's back dispatcher, doing nothing when the fragment has no
 * activity.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.view.View

internal class BackButtonClickListener(private val fragment: CreateUpdateBillingAddressFragment) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
