/*
 * Routes payment-related LiveData values to the checkout screen by kind. Kind 0 sets the price
 * text and 1 applies a View visibility constant to the promo-code row. Any other kind expects a
 * PaymentSession and starts the payment flow with its client key and environment, using the
 * fragment's result launcher.
 */
package com.mimevik.app.controller.fragment.checkout

import app.shared.SharedUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import observers.PaymentLauncher

class CheckoutPaymentObserver(
    private val fragment: CheckoutFragment,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                value as String?
                fragment.view?.findViewById<TextView>(R.id.textPrice)
                    ?.run { text = value }
            }
            1 -> {
                value as Int?
                fragment.view?.findViewById<LinearLayout>(R.id.promoCodeLayout)
                    ?.run { visibility = value!! }
            }
            else -> {
                value as CheckoutFragmentViewModel.PaymentSession
                // The launch runs only while the fragment is attached to an activity, which is
                // also the context for the error toast.
                fragment.activity?.let {
                    try {
                        PaymentLauncher.launch(
                            fragment,
                            fragment.dropInResultLauncher,
                            value.clientKey,
                            value.environment
                        )
                    } catch (e: Exception) {
                        // An exception from starting the payment is caught so the screen stays
                        // open: the stack trace is printed and the user sees the
                        // could-not-initiate-payment toast.
                        e.printStackTrace()
                        SharedUtils.showErrorToastFromResource(it, R.string.could_not_initiate_payment).show()
                    }
                }
            }

        }
    }
}
