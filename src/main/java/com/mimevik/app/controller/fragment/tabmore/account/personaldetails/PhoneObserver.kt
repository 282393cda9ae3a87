/*
 * Observer whose branch is fixed by caseIndex. With index 0, it shows the emitted string as the
 * phone number. With any other index, it applies an Int visibility to the fragment's loader view.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class PhoneObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        val value =
                value as String?
        val view = fragment.`_$_findCachedViewById`(R.id.phone) as TextView?
        view?.text = value
    }
            else -> {
        val value =
                value as Int
        // This is skipped when the fragment has no loader.
        fragment.loader?.visibility = value
    }
        }
        }
    }
