package com.mimevik.app.controller.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import com.jaygoo.widget.RangeSeekBar
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.fitnessfirst.R

/**
 * The advanced filters dialog's observers: kind 0 shows or hides the distance bar, any other kind
 * puts the current filters on the bars and switches.
 */
class AdvancedFiltersObserver(
    private val kind: Int,
    private val dialog: SearchResultsAdvancedFiltersDialog,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val visibility = value as Int
                dialog.findViewById<RangeSeekBar>(R.id.distanceSeekBar)?.visibility = visibility
                dialog.findViewById<TextView>(R.id.currentDistance)?.visibility = visibility
            }
            else -> {
                val filters = value as HomeTabSearchResultViewModel.AdvancedFilters
                // The price bar runs from 0 to the country's cap; setting the values updates the
                // labels through the bars' listeners.
                dialog.findViewById<RangeSeekBar>(R.id.priceSeekBar)?.let { bar ->
                    bar.valueFrom = 0f
                    bar.valueTo = filters.maxClassPrice
                    bar.values = listOf(
                        filters.minPrice.coerceIn(0f, filters.maxClassPrice),
                        filters.maxPrice.coerceIn(0f, filters.maxClassPrice)
                    )
                }
                // The distance bar ends at the default distance, 50 km; its start is the distance.
                dialog.findViewById<RangeSeekBar>(R.id.distanceSeekBar)?.let { bar ->
                    bar.valueFrom = 0f
                    bar.valueTo = DEFAULT_MAX_DISTANCE
                    bar.values = listOf(filters.maxDistance.coerceIn(0f, DEFAULT_MAX_DISTANCE), DEFAULT_MAX_DISTANCE)
                }
                dialog.findViewById<SwitchCompat>(R.id.restrictBrandSwitch)?.isChecked = filters.restrictBrand
                dialog.findViewById<SwitchCompat>(R.id.onlyCapacitySwitch)?.isChecked = filters.onlyCapacity
                dialog.findViewById<SwitchCompat>(R.id.onlyAvailableSwitch)?.isChecked = filters.onlyAvailable
            }
        }
    }

    private companion object {
        const val DEFAULT_MAX_DISTANCE = 50f
    }
}
