/*
 * Sets billing-address text and row visibility on the checkout view, selected by kind: 0 writes
 * the billing address string, 1 applies a visibility constant to the tax-exemption row, and any
 * other kind applies it to the promo-code field message. Nothing changes when the fragment has no
 * view.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class CheckoutVisibilityObserver(
    private val fragment: CheckoutFragment,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                value as String?
                fragment.view?.findViewById<TextView>(R.id.textBillingAddress)?.run {
                    text = value
                }
            }
            1 -> {
                value as Int?
                fragment.view?.findViewById<LinearLayout>(R.id.taxExemptionLayout)
                    ?.run { visibility = value!! }
            }
            else -> {
                value as Int?
                fragment.view?.findViewById<TextView>(R.id.enterPromoCodeFieldMessage)
                    ?.run {
                        visibility = value!!
                    }
            }
        }
    }
}
