/*
 * The constructor's type decides whether this observer writes text to the subtitle view or shows a
 * validation error on the state field, so one class is registered on two different streams.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.SelfValidateTextInputLayout

// Type 0 sets the subtitle, any other type shows the state field error.
class SubtitleStateObserver(private val fragment: CreateUpdateBillingAddressFragment, private val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // A null subtitle leaves the TextView empty.
                val subtitle = value as String?
                fragment.view?.findViewById<TextView>(R.id.subtitle)?.text = subtitle
            }
            else -> {
                // A null value disables the field's error state.
                val stateError = value as String?
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.stateLayout)?.error = stateError
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.stateLayout)?.isErrorEnabled = stateError != null
            }
        }
    }
}
