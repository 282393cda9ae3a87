package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.util.AppUtils

/**
 * The day passes a club sells, one row each (name and price); tapping a row picks that pass.
 * Assigning items does not notify the adapter, so the caller refreshes it.
 */
class SolteTiaAdapter(
    var items: List<SolteTiaModel>,
    private val onPassSelected: (SolteTiaModel) -> Unit
) : RecyclerView.Adapter<SolteTiaAdapter.PassViewHolder>() {

    class PassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(pass: SolteTiaModel, onPassSelected: (SolteTiaModel) -> Unit) {
            itemView.findViewById<TextView>(R.id.passName)?.text = pass.name()
            itemView.findViewById<TextView>(R.id.passPrice)?.text =
                AppUtils.formatPrice(itemView.context, pass.price(), pass.countryCode())
            itemView.setOnClickListener { onPassSelected(pass) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassViewHolder =
        PassViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_daily_pass, parent, false))

    override fun onBindViewHolder(holder: PassViewHolder, position: Int) {
        holder.bind(items[position], onPassSelected)
    }

    override fun getItemCount(): Int = items.size
}
