/*
 * Sets the timeRefineHint text colour for caseIndex 0 and the filterButtonCount visibility for any
 * other index, taken from each observed value.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class TimeHintObserver(private val fragment: HomeTabSearchResultFragment, private val caseIndex: Int) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (caseIndex) {
            // Values must be non-null Ints in both cases.
            0 -> fragment.view?.findViewById<TextView>(R.id.timeRefineHint)?.setTextColor(p0 as Int)
            else -> fragment.view?.findViewById<TextView>(R.id.filterButtonCount)?.visibility = p0 as Int
        }
    }
}
