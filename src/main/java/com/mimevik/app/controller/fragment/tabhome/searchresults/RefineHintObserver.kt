/*
 * Writes each observed value into one fragment view by caseIndex: 0 sets the locationRefine
 * background, 1 the instructorRefineHint text colour, and any other index the subTopicText
 * visibility.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class RefineHintObserver(private val fragment: HomeTabSearchResultFragment, private val caseIndex: Int) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (caseIndex) {
            // Each branch is skipped while the fragment has no view.
            0 -> fragment.view?.findViewById<LinearLayout>(R.id.locationRefine)?.background = p0 as Drawable?
            1 -> fragment.view?.findViewById<TextView>(R.id.instructorRefineHint)?.setTextColor(p0 as Int)
            else -> fragment.view?.findViewById<TextView>(R.id.subTopicText)?.visibility = p0 as Int
        }
    }
}
