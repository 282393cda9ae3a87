package com.mimevik.app.controller.dialog

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.jaygoo.widget.RangeSeekBar
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.fitnessfirst.R

/**
 * The advanced filters dialog's buttons: kind 0 clears the filters, any other kind applies the
 * bars' values and switches. Both hand the filters to the search results and close the dialog.
 */
class AdvancedFiltersClickListener(
    private val kind: Int,
    private val dialog: SearchResultsAdvancedFiltersDialog,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val viewModel = dialog.searchResultFragment.viewModel ?: return
        val current = viewModel.advancedFilters.currentValue() ?: return
        when (kind) {
            // The defaults, with the country's price cap kept.
            0 -> viewModel.updateAdvancedFilters(
                HomeTabSearchResultViewModel.AdvancedFilters(
                    maxPrice = current.maxClassPrice,
                    maxClassPrice = current.maxClassPrice,
                    priceInterval = current.priceInterval
                )
            )
            else -> {
                val price = dialog.findViewById<RangeSeekBar>(R.id.priceSeekBar)?.values
                val distance = dialog.findViewById<RangeSeekBar>(R.id.distanceSeekBar)?.values
                // The prices snap to the interval as the price label shows them; the distance is
                // the start value, in kilometres.
                viewModel.updateAdvancedFilters(current.copy(
                    minPrice = price?.let { kotlin.math.ceil(kotlin.math.round(it[0] / current.priceInterval) * current.priceInterval) } ?: current.minPrice,
                    maxPrice = price?.let { kotlin.math.floor(kotlin.math.round(it[1] / current.priceInterval) * current.priceInterval) } ?: current.maxPrice,
                    maxDistance = distance?.let { it[0] } ?: current.maxDistance,
                    restrictBrand = dialog.findViewById<SwitchCompat>(R.id.restrictBrandSwitch)?.isChecked ?: current.restrictBrand,
                    onlyCapacity = dialog.findViewById<SwitchCompat>(R.id.onlyCapacitySwitch)?.isChecked ?: current.onlyCapacity,
                    onlyAvailable = dialog.findViewById<SwitchCompat>(R.id.onlyAvailableSwitch)?.isChecked ?: current.onlyAvailable
                ))
            }
        }
        dialog.dismiss()
    }
}
