/*
 * Applies club-related LiveData values to the checkout view, chosen by kind: 0 hands a ClubModel
 * to the club layout, 1 sets the tax-exemption text, and any other kind uses the value as a color
 * int for the promo-code message. Nothing happens while the fragment has no view.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.ui.ClubView

class CheckoutClubObserver(
    private val fragment: CheckoutFragment,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                value as ClubModel?
                fragment.view?.findViewById<ClubView>(R.id.clubLayout)?.club = value
            }
            1 -> {
                value as String?
                fragment.view?.findViewById<TextView>(R.id.textTaxExemption)?.text =
                    value
            }
            else -> {
                value as Int?
                fragment.view?.findViewById<TextView>(R.id.enterPromoCodeFieldMessage)
                    ?.setTextColor(value!!)
            }
        }

    }
}
