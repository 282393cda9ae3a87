/*
 * Applies each observed value to the fragment by caseIndex: 0 sets the locationText colour, 1 the
 * instructorText typeface style, and any other index the clearTopicButton visibility.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class TextStyleObserver(private val fragment: HomeTabSearchResultFragment, private val caseIndex: Int) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (caseIndex) {
            0 -> fragment.view?.findViewById<TextView>(R.id.locationText)?.setTextColor(p0 as Int)
            // A null typeface plus a style Int gives the default family in that style.
            1 -> fragment.view?.findViewById<TextView>(R.id.instructorText)?.setTypeface(null, p0 as Int)
            else -> fragment.view?.findViewById<ImageButton>(R.id.clearTopicButton)?.visibility = p0 as Int
        }
    }
}
