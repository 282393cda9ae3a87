/*
 * Rewrites the distance filter label as the slider moves, showing the start value in miles or
 * kilometres according to the stored user's unit.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import storage.StorageHolder
import slider.RangeSliderListener

class DistanceLabelUpdater(private val dialog: SearchResultsAdvancedFiltersDialog) : RangeSliderListener {
    override fun onStartTracking() {
        // Not used
    }

    override fun onStopTracking() {
        // Not used
    }

    override fun onRangeChanged(start: Float, end: Float) {
        dialog.findViewById<TextView>(R.id.currentDistance)?.let {
            // A missing user or unit counts as km, so only an exact "miles" value switches unit;
            // the end value is never shown.
            it.text = if ((StorageHolder.userStorage.loadUser(dialog.context)?.measurementUnit
                            ?: "km") == "miles") {
                // Here the inner check repeats the outer one, so start is divided by
                // 1.6093440057765 and truncated: 10 gives 6.21, shown as 6.
                dialog.searchResultFragment.getString(R.string.x_miles, (if ((StorageHolder.userStorage.loadUser(dialog.context)?.measurementUnit
                                ?: "km") == "miles")
                    start / 1.6093440057765
                else
                    start.toDouble()).toInt())
            } else {
                dialog.searchResultFragment.getString(R.string.x_km, (if ((StorageHolder.userStorage.loadUser(dialog.context)?.measurementUnit
                                ?: "km") == "miles")
                    start / 1.6093440057765
                else
                    start.toDouble()).toInt())
            }
        }
    }
}
