/*
 * Observer whose branch is fixed by caseIndex. With index 0, it forwards a Volley error to
 * VolleyErrorHandler with the same arguments as ScpwdNumberLayoutObserver. With any other index,
 * it writes the emitted string into the scpwdNumberText view.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ScpwdNumberObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        val error =
                value as VolleyError?
        val context = fragment.activity
        // Nothing is handled when the error is null or the fragment has no activity.
        if (context != null && error != null) {
                val type: Type = object : TypeToken<Any>() {}.type
                VolleyErrorHandler.handleError(context, error, null, false, false, type)
            }
    }
            else -> {
        // A null string clears the text.
        val value =
                value as String?
        val view = fragment.`_$_findCachedViewById`(R.id.scpwdNumberText) as TextView?
        view?.text = value
    }
        }
        }
    }
