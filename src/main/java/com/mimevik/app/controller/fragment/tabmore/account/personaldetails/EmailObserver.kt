/*
 * Observer whose branch is fixed by caseIndex. With index 0, it shows the emitted string as the
 * email text. With any other index, it hands a Volley error to VolleyErrorHandler, using the
 * fragment's activity as context.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class EmailObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        val value =
                value as String?
        val view = fragment.`_$_findCachedViewById`(R.id.email) as TextView?
        view?.text = value
    }
            else -> {
        val error =
                value as VolleyError?
        val context = fragment.activity
        if (context != null && error != null) {
                // The handler receives a Type for Any. Unlike the user-name and scpwd observers,
                // this one passes true as the fourth argument.
                val type: Type = object : TypeToken<Any>() {}.type
                VolleyErrorHandler.handleError(context, error, null, true, false, type)
            }
    }
        }
        }
    }
