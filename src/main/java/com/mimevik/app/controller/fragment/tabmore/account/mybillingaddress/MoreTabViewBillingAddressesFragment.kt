/*
 * Lists the user's billing addresses in the account area by plugging a view model class, an
 * adapter and an analytics screen into ParentBillingAddressListFragment. Tapping an address opens
 * CreateUpdateBillingAddressFragment with that address as its argument.
 */
package com.mimevik.app.controller.fragment.tabmore.account.mybillingaddress

import android.os.Bundle
import com.mimevik.app.controller.adapter.BillingAddressAdapter2
import com.mimevik.app.controller.adapter.BillingAddressAdapter
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListFragment
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.util.Analytics

class MoreTabViewBillingAddressesFragment: ParentBillingAddressListFragment<MoreTabViewBillingAddressesViewModel>() {

    private val analyticsScreen = Analytics.Screen.USER_BILLING_ADDRESS_LIST

    /**
     * Built on first access, so the base class gets the same adapter instance on every read of
     * adapter.
     */
    private val addressAdapter by lazy { BillingAddressAdapter2() }

    override val viewModelClass: Class<MoreTabViewBillingAddressesViewModel> =
        MoreTabViewBillingAddressesViewModel::class.java

    override val adapter: BillingAddressAdapter
        get() = addressAdapter

    override val analyticsName: Analytics.Screen get() = analyticsScreen

    override fun onBillingAddressSelected(billingAddressModel: BillingAddressModel) {
        val createUpdateBillingAddressFragment = CreateUpdateBillingAddressFragment()
        val bundle = Bundle().apply {
            // The address is passed in the argument bundle under the key billing_address, so the
            // model is stored as a Serializable.
            putSerializable("billing_address", billingAddressModel)
        }
        createUpdateBillingAddressFragment.arguments = bundle
        startFragment(createUpdateBillingAddressFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
