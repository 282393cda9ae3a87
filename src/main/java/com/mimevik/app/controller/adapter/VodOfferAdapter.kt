/*
 * Shows offers in a RecyclerView, filling title, price, recurrency, subtitle, image and radio
 * state from each VODOfferViewModel. Each bind attaches a new OfferClickListener, which sends the
 * tapped offer and its position to the optional OnOfferSelectedListener. showRadio is fixed at
 * construction and decides for every row whether the radio button is visible.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.VODOfferViewModel

class VodOfferAdapter(data: List<VODOfferViewModel>, val showRadio: Boolean, listener: OnOfferSelectedListener?) :
    RecyclerView.Adapter<VodOfferAdapter.OfferViewHolder>() {
    /**
     * Starts as the constructor's list and is read on every bind and count; reassigning it sends
     * no change notification.
     */
    var offers: List<VODOfferViewModel> = data

    private val listener: OnOfferSelectedListener? = listener

    class OfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(position: Int, offerViewModel: VODOfferViewModel, showRadio : Boolean, listener: OnOfferSelectedListener?) {
            itemView.apply {
                // The position captured here is the one at bind time, and that value is what the
                // click reports.
                setOnClickListener(OfferClickListener(listener, offerViewModel, position))
                findViewById<TextView?>(R.id.offerTitle)?.apply {
                    text = offerViewModel.title
                }
                findViewById<TextView?>(R.id.offerPrice)?.apply {
                    text = offerViewModel.price
                }
                findViewById<TextView?>(R.id.offerRecurrency)?.apply {
                    text = offerViewModel.recurrency
                }
                findViewById<TextView?>(R.id.offerSubtitle)?.apply {
                    text = offerViewModel.subtitle
                }
                findViewById<RadioButton?>(R.id.offerRadioButton)?.apply {
                    // The checked state comes only from selected, and this adapter does not toggle
                    // it on click, so the radio changes only when offers is updated and rebound.
                    isChecked = offerViewModel.selected
                }
                findViewById<RadioButton?>(R.id.offerRadioButton)?.apply {
                    // GONE hides the radio without reserving space when showRadio is false.
                    visibility = if (showRadio) View.VISIBLE else View.GONE
                }
                findViewById<ImageView?>(R.id.offerImage)?.apply {
                    // imageId is used directly as a drawable resource id.
                    setImageResource(offerViewModel.imageId)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OfferViewHolder = OfferViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_virtual_studio_offer, parent, false)
        )

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        try {
            // An index outside offers is caught and leaves the holder unbound.
            holder.bind(position = position, offerViewModel = offers[position], showRadio, listener)
        } catch (e: IndexOutOfBoundsException) {
            // positions outside the current list are ignored
        }
    }

    override fun getItemCount(): Int = offers.count()

    /**
     * Receives the tapped offer together with the position it was bound at.
     */
    interface OnOfferSelectedListener {
        fun onOfferSelected(offerViewModel: VODOfferViewModel, position: Int)
    }
}
