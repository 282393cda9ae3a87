/*
 * One observer class serves two LiveData streams, chosen by the type passed at construction, and
 * acts on the views of the given fragment.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.SelfValidateTextInputLayout

// Type 0 navigates back, any other type shows the postal code field error.
class BackOrPostalCodeObserver(private val fragment: CreateUpdateBillingAddressFragment, private val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            else -> {
                // A null value clears the field: null sets no message and disables the error
                // state, while a string shows it as the error.
                val postalCodeError = value as String?
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.postalCodeLayout)?.error = postalCodeError
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.postalCodeLayout)?.isErrorEnabled = postalCodeError != null
            }
        }
    }
}
