/*
 * Routes each observed value to one fragment view by caseIndex: 0 sets the locationClubIcon
 * visibility, 1 the instructorRefine background, and any other index the topicText text.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class LocationInstructorTopicObserver(private val fragment: HomeTabSearchResultFragment, private val caseIndex: Int) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (caseIndex) {
            0 -> fragment.view?.findViewById<ImageView>(R.id.locationClubIcon)?.visibility = p0 as Int
            // A null Drawable removes the background; any other type fails the cast.
            1 -> fragment.view?.findViewById<LinearLayout>(R.id.instructorRefine)?.background = p0 as Drawable?
            else -> fragment.view?.findViewById<TextView>(R.id.topicText)?.text = p0 as String?
        }
    }
}
