/*
 * Reuses the parent list view model unchanged except for the toolbar title, which it reads from
 * string resources once, when the view model is constructed.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.choose

import android.app.Application
import android.content.res.Resources
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListViewModel
import com.mimevik.app.fitnessfirst.R

class ChooseBillingAddressViewModel(application: Application, requestQueue: RequestQueue, r: Resources) : ParentBillingAddressListViewModel(application, requestQueue, r) {

    override val toolbarTitle: String = r.getString(R.string.app_billing_address_choose_title)

}
