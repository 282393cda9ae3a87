/*
 * Shows the advanced search filters as a bottom sheet tied to a search results fragment. Its
 * buttons and seek bars get listeners that hold this dialog. When the fragment has a view model,
 * its visibility and filter state feed observers built with this dialog.
 */
package com.mimevik.app.controller.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.core.view.m2
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.jaygoo.widget.RangeSeekBar

class SearchResultsAdvancedFiltersDialog(
    activity: FragmentActivity,
    val searchResultFragment: HomeTabSearchResultFragment,
    onDismissCallback: () -> Unit,
) : BaseBottomSheetDialog(activity, onDismissCallback) {

    override fun setContentLayout() {
        setContentView(R.layout.dialog_search_results_advanced_filters)
    }

    override fun getScreen() = Analytics.Screen.DIALOG_SEARCH_RESULTS_ADVANCED_FILTERS

    init {
        // Both strings are read through the fragment, which must be attached or getString throws
        // IllegalStateException.
        findViewById<TextView>(R.id.showOnlyClasses)?.text =
            searchResultFragment.getString(R.string.show_only_x_classes, searchResultFragment.getString(R.string.brandname))

        // Both buttons share one listener class, with kind 0 for the clear button and 1 for the
        // apply button.
        findViewById<AnimatedButton>(R.id.clearFiltersButton)?.setOnClickListener(AdvancedFiltersClickListener(0, this))

        findViewById<AnimatedButton>(R.id.applyButton)?.setOnClickListener(AdvancedFiltersClickListener(1, this))

        findViewById<RangeSeekBar>(R.id.distanceSeekBar)?.setOnRangeChangedListener(DistanceLabelUpdater(this))
        findViewById<RangeSeekBar>(R.id.priceSeekBar)?.setOnRangeChangedListener(PriceRangeUpdater(this))

        // The observers follow the fragment's view lifecycle, not the dialog's. They stay
        // registered after the dialog is dismissed until that view is destroyed. With no view
        // model, none are added.
        searchResultFragment.viewModel?.let { viewModel ->
            viewModel.distanceAdvancedFilterVisibility.observe(
                searchResultFragment.viewLifecycleOwner,
                AdvancedFiltersObserver(0, this)
            )
            viewModel.availabilityFilterVisibility.observe(
                searchResultFragment.viewLifecycleOwner,
                SwitchingObserver(0, this)
            )
            viewModel.advancedFilters.observe(
                searchResultFragment.viewLifecycleOwner,
                AdvancedFiltersObserver(1, this)
            )
        }

        m2.h0(activity, "app_event_search_advanced_filters_open", Bundle())
    }
}
