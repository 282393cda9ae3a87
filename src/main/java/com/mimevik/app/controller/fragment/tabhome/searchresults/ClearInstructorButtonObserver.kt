/*
 * Copies each observed value into one view of the fragment, picked by caseIndex: 0 sets the
 * locationText text, and any other index sets the clearInstructorButton visibility.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class ClearInstructorButtonObserver(private val fragment: HomeTabSearchResultFragment, private val caseIndex: Int) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (caseIndex) {
            // Skipped silently while the fragment has no view.
            0 -> fragment.view?.findViewById<TextView>(R.id.locationText)?.text = p0 as String?
            else -> fragment.view?.findViewById<ImageButton>(R.id.clearInstructorButton)?.visibility = p0 as Int
        }
    }
}
