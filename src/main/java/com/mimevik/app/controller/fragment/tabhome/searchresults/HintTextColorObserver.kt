/*
 * Applies each observed value to one fragment view chosen by caseIndex: a text colour for 0 and 1,
 * and the topicContainer visibility otherwise.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class HintTextColorObserver(private val fragment: HomeTabSearchResultFragment, private val caseIndex: Int) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (caseIndex) {
            // The value must be a colour Int; nothing happens when the fragment has no view or the
            // id is not found.
            0 -> fragment.view?.findViewById<TextView>(R.id.locationRefineHint)?.setTextColor(p0 as Int)
            1 -> fragment.view?.findViewById<TextView>(R.id.instructorText)?.setTextColor(p0 as Int)
            else -> fragment.view?.findViewById<LinearLayout>(R.id.topicContainer)?.let { layout ->
                layout.visibility = p0 as Int
            }
        }
    }
}
