/*
 * Observer whose branch is fixed by caseIndex; both branches take a string. With index 0, it
 * writes the value into the passport TextView. With any other index, it writes it into the
 * membership ID text.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class PassportObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        // A null value clears the displayed text rather than leaving the old one.
        val value =
                value as String?
        val view = fragment.`_$_findCachedViewById`(R.id.passport) as TextView?
        view?.text = value
    }
            else -> {
        val value =
                value as String?
        val view = fragment.`_$_findCachedViewById`(R.id.membershipIdText) as TextView?
        view?.text = value
    }
        }
        }
    }
