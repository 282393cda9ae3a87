/*
 * Updates price-related views from LiveData by kind: 0 turns strike-through on the price on or
 * off, 1 sets the promo-code title, and any other kind passes a VolleyError to the shared error
 * handler. Views are fetched on each change and skipped when the fragment has no view.
 */
package com.mimevik.app.controller.fragment.checkout

import android.graphics.Paint
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

class CheckoutPriceObserver(
    private val fragment: CheckoutFragment,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                value as Boolean
                // OR-ing sets only the strike-through bit, and AND-ing with its inverse clears
                // only that bit, so the price text keeps its other paint flags; true followed by
                // false returns the flags to their starting value.
                if (value) {
                    fragment.view?.findViewById<TextView>(R.id.textPrice)?.run {
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                } else {
                    fragment.view?.findViewById<TextView>(R.id.textPrice)?.run {
                        paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    }
                }
            }
            1 -> {
                value as String?
                fragment.view?.findViewById<TextView>(R.id.titlePromoCode)
                    ?.run { text = value }
            }
            else -> {
                value as VolleyError?
                fragment.activity?.let { context ->
                    val type = object : TypeToken<Any>() {}.type
                    VolleyErrorHandler.handleError(context, value!!, null, false, false, type)
                }
            }
        }
    }
}
