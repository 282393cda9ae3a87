/*
 * Observer whose branch is fixed by caseIndex. With index 0, it shows the emitted string as the
 * user name. With any other index, it forwards a Volley error to VolleyErrorHandler, using the
 * fragment's activity.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class UserNameObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        val value =
                value as String?
        val view = fragment.`_$_findCachedViewById`(R.id.userName) as TextView?
        view?.text = value
    }
            else -> {
        val error =
                value as VolleyError?
        val context = fragment.activity
        // Errors are dropped when they are null or when the fragment is detached and has no
        // activity.
        if (context != null && error != null) {
                // The Type token for Any is passed with a null argument and the flags false and
                // false.
                val type: Type = object : TypeToken<Any>() {}.type
                VolleyErrorHandler.handleError(context, error, null, false, false, type)
            }
    }
        }
        }
    }
