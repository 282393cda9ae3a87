/*
 * Asks the fragment's view model to create or update the address, doing nothing without a view
 * model.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.view.View

internal class SaveAddressClickListener(private val fragment: CreateUpdateBillingAddressFragment) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.viewModel?.createOrUpdateAddress()
    }
}
