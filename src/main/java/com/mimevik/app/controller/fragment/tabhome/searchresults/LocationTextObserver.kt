/*
 * Pushes each observed value into the fragment by caseIndex: 0 sets the locationText typeface
 * style, 1 the instructorText text, and any other index the locationClubIcon drawable.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class LocationTextObserver(private val fragment: HomeTabSearchResultFragment, private val caseIndex: Int) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (caseIndex) {
            // With a null typeface, the style Int picks the default family in that style, such as
            // Typeface.BOLD.
            0 -> fragment.view?.findViewById<TextView>(R.id.locationText)?.setTypeface(null, p0 as Int)
            1 -> fragment.view?.findViewById<TextView>(R.id.instructorText)?.text = p0 as String?
            else -> fragment.view?.findViewById<ImageView>(R.id.locationClubIcon)?.setImageDrawable(p0 as Drawable?)
        }
    }
}
