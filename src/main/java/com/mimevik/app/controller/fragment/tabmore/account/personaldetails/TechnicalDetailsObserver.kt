/*
 * Observer whose branch is fixed by caseIndex. With index 0, it writes the emitted string into the
 * technical details text. With any other index, it applies an Int visibility to the tax number
 * row.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class TechnicalDetailsObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        val value =
                value as String?
        val view = fragment.`_$_findCachedViewById`(R.id.technicalDetails) as TextView?
        view?.text = value
    }
            else -> {
        // The tax row expects a non-null Int visibility value, and anything else throws here.
        val value =
                value as Int
        val view = fragment.`_$_findCachedViewById`(R.id.taxNumberLayout) as LinearLayout?
        view?.visibility = value
    }
        }
        }
    }
