/*
 * Applies each observed value by caseIndex: 0 sets the timeRefine background, and any other index
 * sets the subTopicText text colour.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class TimeRefineObserver(private val fragment: HomeTabSearchResultFragment, private val caseIndex: Int) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (caseIndex) {
            // A null Drawable removes the background, and a fragment with no view gets no change.
            0 -> fragment.view?.findViewById<LinearLayout>(R.id.timeRefine)?.background = p0 as Drawable?
            else -> fragment.view?.findViewById<TextView>(R.id.subTopicText)?.setTextColor(p0 as Int)
        }
    }
}
