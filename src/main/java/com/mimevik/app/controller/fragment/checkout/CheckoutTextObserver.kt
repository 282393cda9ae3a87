/*
 * Feeds text and color values into the checkout view by kind: 0 colors the billing address, 1
 * writes the same string into both the discount field and the promo-code field, and any other kind
 * shows the timer.
 */
package com.mimevik.app.controller.fragment.checkout

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import com.google.android.material.card.MaterialCardView

class CheckoutTextObserver(
    private val fragment: CheckoutFragment,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                value as Int?
                fragment.view?.findViewById<TextView>(R.id.textBillingAddress)
                    ?.setTextColor(value!!)
            }
            1 -> {
                value as String?
                fragment.view?.findViewById<TextView>(R.id.textDiscount)?.text = value
                fragment.view?.findViewById<TextView>(R.id.textPromoCode)?.text = value
            }
            else -> {
                value as String?

                if (value != null) {
                    fragment.view?.findViewById<MaterialCardView>(R.id.timerContainer)
                        ?.run { visibility = View.VISIBLE }
                    fragment.view?.findViewById<TextView>(R.id.timerTextView)
                        ?.run { text = value }
                }

            }
        }
    }
}
