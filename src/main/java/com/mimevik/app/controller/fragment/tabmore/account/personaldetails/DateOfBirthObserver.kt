/*
 * Observer whose branch is fixed by caseIndex. With index 0, it sets the date-of-birth text. With
 * any other index, it applies an Int visibility constant to the passport row.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class DateOfBirthObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        val value =
                value as String?
        val view = fragment.`_$_findCachedViewById`(R.id.dateOfBirth) as TextView?
        view?.text = value
    }
            else -> {
        // This must be a non-null Int such as View.VISIBLE or View.GONE, otherwise the cast
        // throws.
        val value =
                value as Int
        val view = fragment.`_$_findCachedViewById`(R.id.passportLayout) as LinearLayout?
        view?.visibility = value
    }
        }
        }
    }
