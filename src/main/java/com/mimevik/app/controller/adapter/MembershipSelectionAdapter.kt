/*
 * Shows membership cards through a ListAdapter that diffs each submitted list with DIFF. A tap
 * publishes the card's current position in selectedMembership. The radio button shows only
 * card.selected, so a tap changes which radio is checked only after a list with new selected flags
 * is submitted. The diff then rebinds the cards whose flag changed.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.MembershipCardViewModel
import com.mimevik.app.util.livedataktx.MutableLiveValue

/**
 * The memberships to choose from, one card each, with the card the user taps published as the
 * selected position.
 */
class MembershipSelectionAdapter :
    ListAdapter<MembershipCardViewModel, MembershipSelectionAdapter.MembershipViewHolder>(DIFF) {

    /** The position of the last tapped card; unset until the user taps one. */
    val selectedMembership = MutableLiveValue<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MembershipViewHolder =
        MembershipViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_membership_selection, parent, false)
        )

    override fun onBindViewHolder(holder: MembershipViewHolder, position: Int) {
        holder.bind(getItem(position))
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not taken from the bind, so it stays correct after
            // items move. NO_POSITION, seen while a row is being removed, is ignored.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) selectedMembership.value = index
        }
    }

    class MembershipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(card: MembershipCardViewModel) {
            itemView.findViewById<ImageView>(R.id.membershipIcon).setImageDrawable(card.membershipIconDrawable)
            itemView.findViewById<TextView>(R.id.membershipName).text = card.name
            itemView.findViewById<TextView>(R.id.membershipId).text = card.membershipIdValue
            itemView.findViewById<TextView>(R.id.membershipCountry).text = card.membershipCountryValue
            itemView.findViewById<RadioButton>(R.id.membershipSelected).isChecked = card.selected
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<MembershipCardViewModel>() {
            // A card is the same item only when both its id and its brand code match, so the same
            // id under two brands gives two items.
            override fun areItemsTheSame(oldItem: MembershipCardViewModel, newItem: MembershipCardViewModel) =
                oldItem.membershipIdValue == newItem.membershipIdValue && oldItem.brandCode == newItem.brandCode

            // Compares the fields that bind shows, apart from the icon drawable, so a change to
            // the icon alone does not rebind the card.
            override fun areContentsTheSame(oldItem: MembershipCardViewModel, newItem: MembershipCardViewModel) =
                areItemsTheSame(oldItem, newItem) && oldItem.selected == newItem.selected &&
                    oldItem.name == newItem.name && oldItem.membershipCountryValue == newItem.membershipCountryValue
        }
    }
}
