/*
 * Base adapter for billing addresses whose subclasses create the view holders. Each bound row gets
 * a PositionClickListener, which writes into selectionFlag and selectedPosition so observers learn
 * which row was tapped.
 */
package com.mimevik.app.controller.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.model.viewModel.BillingAddressViewModel
import com.mimevik.app.util.SingleLiveEvent

abstract class BillingAddressAdapter(
    data: List<BillingAddressViewModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val selectedPosition = SingleLiveEvent<Int>()
    /**
     * These observable names refer to the same event objects, not to separate read-only copies.
     */
    val observableSelectedPosition = selectedPosition
    val selectionFlag = SingleLiveEvent<Boolean>()
    val observableSelectionFlag = selectionFlag

    var addresses =
        data


    override fun getItemCount(): Int {
        return addresses.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val addressHolder = holder as BillingAddressViewHolder
        try {
            addressHolder.itemView
                .setOnClickListener(PositionClickListener(this, position))
            // The click listener is set before this lookup, so a row past the list end keeps its
            // listener and only the bind is skipped.
            addressHolder.bind(addresses[position])
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    abstract class BillingAddressViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun bind(model: BillingAddressViewModel?)
    }
}
