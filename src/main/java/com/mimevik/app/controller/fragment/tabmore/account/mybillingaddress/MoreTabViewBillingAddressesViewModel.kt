/*
 * Supplies the view model for the account billing address list. It reuses
 * ParentBillingAddressListViewModel and replaces only the toolbar title.
 */
package com.mimevik.app.controller.fragment.tabmore.account.mybillingaddress

import android.app.Application
import android.content.res.Resources
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListViewModel
import com.mimevik.app.fitnessfirst.R
import com.android.volley.RequestQueue

class MoreTabViewBillingAddressesViewModel(application: Application, requestQueue: RequestQueue, r: Resources) :
    ParentBillingAddressListViewModel(application, requestQueue, r) {
    /**
     * Resolved once, at construction, from the resources passed in.
     */
    override val toolbarTitle: String = r.getString(R.string.app_billing_address_choose_title)
}
