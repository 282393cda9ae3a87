/*
 * Lists challenges in a RecyclerView, showing each one's resolved title, description and days-left
 * count. A tap passes the tapped ChallengeModel to the callback given at construction, through a
 * ChallengeClickListener of kind 0. challenges is read on every bind and count, and assigning it
 * sends no change notification.
 */
package com.mimevik.app.controller.adapter

import localization.ResourceText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ChallengeModel
import localization.resolveText

class ChallengeAdapter(private val onChallengeSelected: (ChallengeModel) -> Unit) :
    RecyclerView.Adapter<ChallengeAdapter.ChallengeViewHolder>() {
    var challenges: List<ChallengeModel> = emptyList()

    class ChallengeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(challenge: ChallengeModel?, onChallengeSelected: (ChallengeModel) -> Unit) {
            itemView.apply {
                // The row starts hidden and is shown only when a non-null challenge is bound, so a
                // null entry leaves no stale content visible.
                visibility = View.GONE
                challenge?.let {
                    visibility = View.VISIBLE
                    // With kind 0, ChallengeClickListener casts its target to the callback and
                    // hands it this challenge on click.
                    setOnClickListener(ChallengeClickListener(0, onChallengeSelected, it))
                    // A null name or description falls back to the unknown string before it is
                    // passed through ResourceText.resolveText.
                    findViewById<TextView>(R.id.title).text = ResourceText.resolveText(this.context.resources, challenge.name ?: this.context.getString(R.string.unknown))
                    findViewById<TextView>(com.mimevik.app.fitnessfirst.R.id.description).text =
                        ResourceText.resolveText(this.context.resources, challenge.description ?: this.context.getString(R.string.unknown))
                    // The value of daysLeft() fills the x_days_left format string.
                    findViewById<TextView>(com.mimevik.app.fitnessfirst.R.id.daysLeft).text =
                        this.context.getString(R.string.x_days_left, challenge.daysLeft())
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeViewHolder =
        ChallengeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_challenge, parent, false))

    override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
        try {
            // An index outside challenges is caught and leaves the holder as it was, for example
            // when a bind is requested after the list became shorter.
            holder.bind(challenge = challenges[position], onChallengeSelected)
        } catch (e: IndexOutOfBoundsException) {
            // positions outside the current list are ignored
        }
    }

    override fun getItemCount(): Int = challenges.count()

}
