/*
 * Builds rows for choosing a billing address, each showing the address and a check mark on the
 * selected entry. It passes an empty mutable list to BillingAddressAdapter and overrides only view
 * holder creation, inflating view_choose_billing_address.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.BillingAddressViewModel

class ChooseBillingAddressAdapter : BillingAddressAdapter(mutableListOf()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillingAddressAdapter.BillingAddressViewHolder =
            ChooseBillingAddressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_choose_billing_address, parent, false))

    class ChooseBillingAddressViewHolder(view: View) : BillingAddressAdapter.BillingAddressViewHolder(view) {
        override fun bind(billingAddressViewModel: BillingAddressViewModel?) {
            itemView.apply {
                findViewById<TextView?>(R.id.address)?.apply {
                    text = billingAddressViewModel?.address
                }
                findViewById<ImageView?>(R.id.check)?.apply {
                    // The check shows only when selected is exactly true; a null model or a false
                    // flag hides it with GONE, so it takes no space.
                    visibility = if (billingAddressViewModel?.selected == true) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
