/*
 * Writes each observed value into the fragment's views: caseIndex 0 sets the clearLocationButton
 * visibility, and any other index sets the filterButtonCount text.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class FilterCountObserver(private val fragment: HomeTabSearchResultFragment, private val caseIndex: Int) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (caseIndex) {
            // A null value fails this Int cast and throws.
            0 -> fragment.view?.findViewById<ImageButton>(R.id.clearLocationButton)?.visibility = p0 as Int
            else -> fragment.view?.findViewById<TextView>(R.id.filterButtonCount)?.text = p0 as String?
        }
    }
}
