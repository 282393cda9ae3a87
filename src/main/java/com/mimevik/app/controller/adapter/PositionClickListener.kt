package com.mimevik.app.controller.adapter

import android.view.View

class PositionClickListener(
    val adapter: BillingAddressAdapter,
    val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The flag is raised before the position is published.
        adapter.selectionFlag.value = true
        adapter.selectedPosition.value = position
    }
}
