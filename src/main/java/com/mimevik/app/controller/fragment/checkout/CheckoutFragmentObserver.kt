/*
 * Routes LiveData values to CheckoutFragment views by the type fixed at construction: 0 sets the
 * discounted price text, 1 passes a VolleyError to VolleyErrorHandler with the fragment's
 * activity, and any other type sets the loading bar's visibility.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class CheckoutFragmentObserver(@JvmField val fragment: CheckoutFragment, @JvmField val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                (fragment.`_$_findCachedViewById`(R.id.textDiscountedPrice) as TextView?)?.text = value as String?
            }
            1 -> {
                // When the fragment is detached its activity is null, so the error is dropped
                // instead of being handled.
                fragment.activity?.let {
                    // Gson type token of the expected error body
                    val errorType: Type = object : TypeToken<Any>() {}.type
                    VolleyErrorHandler.handleError(it, value as VolleyError, null, false, false, errorType)
                }
            }
            else -> {
                (fragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)?.let {
                    // value must be a visibility constant such as View.GONE; a null or non-Int
                    // value throws when cast.
                    it.visibility = value as Int
                }
            }
        }
    }

}
