/*
 * The constructor's type routes an emitted Int either to the state field's visibility or to the
 * fragment's loader, so both streams share one class.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.SelfValidateTextInputLayout

// Type 0 sets the state field visibility, any other type sets the loader visibility.
class VisibilityLoadingObserver(private val fragment: CreateUpdateBillingAddressFragment, private val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // Both branches need a non-null Int visibility constant such as View.GONE, because
                // the assertion below fails on null.
                val state = value as Int?
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.stateLayout)?.visibility = state!!
            }
            else -> {
                val loading = value as Int?
                fragment.loader?.visibility = loading!!
            }
        }
    }
}
