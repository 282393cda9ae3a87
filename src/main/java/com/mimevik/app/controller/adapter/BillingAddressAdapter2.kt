/*
 * Builds billing address rows by passing an empty mutable list to BillingAddressAdapter and
 * overriding only how view holders are created. onCreateViewHolder inflates view_billing_address
 * into the nested holder, and that holder's bind writes the view model's address into the row's
 * address text.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.BillingAddressViewModel

class BillingAddressAdapter2: com.mimevik.app.controller.adapter.BillingAddressAdapter(mutableListOf()) {

    /**
     * The return type stays BillingAddressAdapter.BillingAddressViewHolder to match the overridden signature.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillingAddressAdapter.BillingAddressViewHolder =
            BillingAddressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_billing_address, parent, false))

    /**
     * Subclass of the base holder, so the base adapter can call bind on it through the overridden
     * return type.
     */
    class BillingAddressViewHolder(view: View) : BillingAddressAdapter.BillingAddressViewHolder(view) {
        override fun bind(billingAddressViewModel: BillingAddressViewModel?) {
            itemView.apply {
                // If the address view is missing nothing is set, and a null view model sets null
                // text, which TextView shows as empty.
                findViewById<TextView?>(R.id.address)?.apply {
                    text = billingAddressViewModel?.address
                }
            }
        }
    }
}
