/*
 * Asks the fragment's view model to delete the address, doing nothing when there is no view model.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.view.View

internal class DeleteAddressClickListener(private val fragment: CreateUpdateBillingAddressFragment) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.viewModel?.deleteAddress()
    }
}
