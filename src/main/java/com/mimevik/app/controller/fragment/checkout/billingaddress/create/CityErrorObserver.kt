/*
 * Like its sibling observers, the constructor's type picks one of two behaviours, so the same
 * class can observe either a request failure stream or the city validation stream.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

// Type 0 handles a request error, any other type shows the city field error.
class CityErrorObserver(private val fragment: CreateUpdateBillingAddressFragment, private val type: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // The cast assumes type 0 is only attached to a stream emitting VolleyError; any
                // other value throws a ClassCastException.
                val volleyError = value as VolleyError
                fragment.activity?.let { activity ->
                    val errorType = object : TypeToken<Any>() {}.type
                    // Error handling is skipped when the fragment has no activity.
                    VolleyErrorHandler.handleError(activity, volleyError, null, false, false, errorType)
                }
            }
            else -> {
                val cityError = value as String?
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.cityLayout)?.error = cityError
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.cityLayout)?.isErrorEnabled = cityError != null
            }
        }
    }
}
