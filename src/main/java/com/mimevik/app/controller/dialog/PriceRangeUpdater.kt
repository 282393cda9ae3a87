/*
 * Shows the price filter's chosen range in its label, snapping both slider ends to the filters'
 * price interval before formatting them with no decimals.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.AppUtils
import slider.RangeSliderListener

class PriceRangeUpdater(private val dialog: SearchResultsAdvancedFiltersDialog) : RangeSliderListener {
    override fun onStartTracking() {
        // Not used
    }

    override fun onStopTracking() {
        // Not used
    }

    override fun onRangeChanged(start: Float, end: Float) {
        // Nothing is written while the view model, its filters or their current value is null.
        dialog.searchResultFragment.viewModel?.advancedFilters?.currentValue()?.let { advancedFilters ->
            val startPrice = AppUtils.formatFilterPrice(dialog.context, kotlin.math.ceil(kotlin.math.round(start / advancedFilters.priceInterval) * (advancedFilters.priceInterval)), decimals = 0)
            // Each end goes to the nearest multiple of priceInterval: with interval 5, start 23
            // gives round(4.6) × 5 = 25 and end 48 gives 50.
            val endPrice = AppUtils.formatFilterPrice(dialog.context, kotlin.math.floor(kotlin.math.round(end / advancedFilters.priceInterval) * (advancedFilters.priceInterval)), decimals = 0)

            dialog.findViewById<TextView>(R.id.currentPrice)?.let {
                it.text = dialog.searchResultFragment.getString(R.string.x_currency_x, startPrice, endPrice)
            }
        }
    }
}
