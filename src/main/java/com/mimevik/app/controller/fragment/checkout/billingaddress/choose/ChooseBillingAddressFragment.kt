/*
 * Configures the shared billing address list screen for picking an address: it supplies the
 * analytics screen, the adapter and the view model class, and persists whichever address the user
 * selects.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.choose

import app.shared.SharedUtils
import com.mimevik.app.controller.adapter.BillingAddressAdapter
import com.mimevik.app.controller.adapter.ChooseBillingAddressAdapter
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListFragment
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.util.Analytics

class ChooseBillingAddressFragment : ParentBillingAddressListFragment<ChooseBillingAddressViewModel>() {

    override val analyticsName = Analytics.Screen.BILLING_ADDRESS_CHOOSE
    /**
     * Lazy, so the adapter is built on first access rather than at construction.
     */
    override val adapter: BillingAddressAdapter by lazy { ChooseBillingAddressAdapter() }
    override val viewModelClass = ChooseBillingAddressViewModel::class.java

    override fun onBillingAddressSelected(billingAddressModel: BillingAddressModel) {
        // Skipped when the fragment has no activity, so the selection is not stored then.
        activity?.let { SharedUtils.saveValue(it, billingAddressModel, "selected_billing_address") }
    }
}
