/*
 * Lists saved payment cards, one row per PaymentMethodModel, each with an optional delete button.
 * onBindViewHolder passes the model, the delete callback and the current showDeleteButton flag
 * into PaymentMethodViewHolder.bind, which fills in the card number, the expiry date or expired
 * notice, and a logo looked up by card variant.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mimevik.app.api.impl.FirebaseApiImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.PaymentMethodModel
import kotlinx.android.synthetic.main.view_credit_card.view.*

class PaymentMethodAdapter(
        data: List<PaymentMethodModel>,
        private val onDeleteListener: (paymentMethod: PaymentMethodModel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Replaceable by callers; assigning does not notify the RecyclerView by itself.
    var paymentMethods = data
    // Read on each bind, so changing it affects only rows bound afterwards unless the adapter is
    // refreshed.
    var showDeleteButton = false

    override fun getItemCount(): Int = paymentMethods.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An out-of-range position is skipped instead of throwing.
        try {
            (holder as PaymentMethodViewHolder).bind(paymentMethods[position], onDeleteListener, showDeleteButton)
        } catch (ignored: IndexOutOfBoundsException) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            PaymentMethodViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_credit_card, parent, false))

    internal class PaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            const val defaultType = 0
        }

        fun bind(paymentMethod: PaymentMethodModel,
                 deleteListener: (paymentMethod: PaymentMethodModel) -> Unit,
                 showDeleteButton: Boolean) {
            // The delete button is hidden first so a recycled row never keeps it visible when the
            // flag is off.
            with(itemView) {
                // presets
                deleteButton.isVisible = false

                // show delete button
                if (showDeleteButton) {
                    deleteButton.isVisible = true
                    // Captures this row's model, so a tap deletes the card shown at bind time.
                    deleteButton.setOnClickListener { deleteListener.invoke(paymentMethod) }
                }

                // credit card details
                val cardLastFourDigits = paymentMethod.recurringDetail?.card?.number ?: ""
                val expiryMonth = paymentMethod.recurringDetail?.card?.expiryMonth ?: ""
                val expiryYear = paymentMethod.recurringDetail?.card?.expiryYear ?: ""
                val cardExpiration = FirebaseApiImpl.formatExpiryDate(expiryMonth, expiryYear)
                val cardExpired = context.getString(R.string.card_expired)

                // set expiration label color and text
                val expired = paymentMethod.expired
                text.text = context.getString(R.string.credit_card_x, cardLastFourDigits)
                text.setTextColor(ContextCompat.getColor(context,
                        if (expired) R.color.textQuaternary else R.color.textPrimary))
                // Expired cards show the expired notice in the error color instead of the expiry
                // date, with their number greyed out.
                detail.text = if (expired) cardExpired else cardExpiration
                detail.setTextColor(ContextCompat.getColor(context,
                        if (expired) R.color.errorColor else R.color.textTertiary))

                // credit-card logo
                val logoName = "logo_".plus(paymentMethod.recurringDetail?.variant)
                val resId: Int = context.resources.getIdentifier(logoName, "drawable", context.packageName)
                Glide.with(context).load(resId).into(logo)
            }
        }

    }

}
