/*
 * Routes one LiveData value onto a fragment, with the meaning fixed by the type given at
 * construction. Type 0 reads the value as a nullable VolleyError and passes it to
 * VolleyErrorHandler, but only while the fragment has an activity. Every other type reads it as a
 * View visibility for the title toolbar.
 */
package com.mimevik.app.controller.viewmodelutil

import android.view.View
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

class HeaderObserver(val fragment: BackableNamedFragment, val type: Int)
    : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (type) {
            0 -> {
                val error = t as VolleyError?
                fragment.activity?.let { activity ->
                    error?.let {
                        VolleyErrorHandler.handleError(
                            activity, error, null, false, false,
                            object : TypeToken<Any>() {}.type
                        )
                    }
                }
            }
            else -> {
                // This cast is unchecked, so a null or non-Int value throws ClassCastException
                // here.
                val visibility = t as Int
                fragment.view?.findViewById<View>(R.id.toolbarWithTitle)?.apply {
                    this.visibility = visibility
                }
            }
        }
    }
}
