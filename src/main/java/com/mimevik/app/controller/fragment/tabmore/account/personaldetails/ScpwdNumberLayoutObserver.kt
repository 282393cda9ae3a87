/*
 * Observer whose branch is fixed by caseIndex. With index 0, it forwards a Volley error to
 * VolleyErrorHandler. With any other index, it applies an Int visibility to the scpwdNumberLayout
 * row.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ScpwdNumberLayoutObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        val error =
                value as VolleyError?
        val context = fragment.activity
        // A null error or a detached fragment is ignored, so no handling happens.
        if (context != null && error != null) {
                // VolleyErrorHandler is given a Type for Any, along with a null argument and two
                // false flags.
                val type: Type = object : TypeToken<Any>() {}.type
                VolleyErrorHandler.handleError(context, error, null, false, false, type)
            }
    }
            else -> {
        val value =
                value as Int
        val view = fragment.`_$_findCachedViewById`(R.id.scpwdNumberLayout) as LinearLayout?
        view?.visibility = value
    }
        }
        }
    }
