/*
 * Feeds panel item models into RecyclerView rows: each row inflates the same button layout, and
 * its holder draws the model at that position.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R

internal class PanelButtonAdapter : RecyclerView.Adapter<PanelButtonViewHolder>() {

    private var items: List<PanelItemModel> = ArrayList()

    fun setItems(items: List<PanelItemModel>) {
        // The given list reference is stored as is and is not copied, and the whole list is
        // refreshed because no per-item changes are worked out.
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PanelButtonViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shake_sdk_item_panel_button, parent, false)
        return PanelButtonViewHolder(view)
    }

    override fun onBindViewHolder(holder: PanelButtonViewHolder, position: Int) {
        holder.bind(items[position])
    }

}
