/*
 * Shows a club's opening-times lines, one text row each, from a list fixed when the adapter is
 * built.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R

/**
 * One row per opening-times line of a club, in the order the club lists them.
 */
class OpeningTimesAdapter(private val openingTimes: List<String>) :
    RecyclerView.Adapter<OpeningTimesAdapter.OpeningTimeViewHolder>() {

    /**
     * The holder keeps no view fields, so each bind looks up the text view again.
     */
    class OpeningTimeViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = openingTimes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OpeningTimeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_opening_time, parent, false))

    override fun onBindViewHolder(holder: OpeningTimeViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.openingTime).text = openingTimes[position]
    }
}
