package com.mimevik.app.controller.fragment.tabhome

import android.view.View
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.ui.LoadingBar
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse

/**
 * Appends Places autocomplete predictions, under an "addresses" header, to whatever the results
 * adapter already holds.
 */
class SearchResultsListener(
    private val fragment: HomeTabSearchFragment,
) : OnSuccessListener<FindAutocompletePredictionsResponse> {

    override fun onSuccess(response: FindAutocompletePredictionsResponse) {
        // The callback can arrive after the fragment is detached. This check stops it from
        // touching views or resources then.
        if (fragment.isAdded) {
            fragment.view?.findViewById<LoadingBar>(R.id.loading)?.hide()

            val predictions = response.autocompletePredictions

            if (predictions.isNotEmpty()) {
                // set address predictions
                val updatedList = fragment.resultsAdapter.items.toMutableList()
                // add the addresses header to predictions array
                updatedList.add(SearchHeaderViewModel(fragment.activity?.getString(R.string.addresses)))
                // add the search results items
                updatedList.addAll(predictions)

                // Earlier items come first, then the header, then the predictions.
                fragment.resultsAdapter.submitItems(updatedList)

                fragment.view?.findViewById<ScrollView>(R.id.noResultLayout)?.visibility = View.GONE
                fragment.view?.findViewById<RecyclerView>(R.id.searchResults)?.visibility = View.VISIBLE
            } else {
                // An empty response shows the no-result layout only when the adapter is also
                // empty, and hides it under the results the adapter holds.
                val empty = fragment.resultsAdapter.items.isEmpty()
                fragment.view?.findViewById<ScrollView>(R.id.noResultLayout)?.visibility = if (empty) View.VISIBLE else View.GONE
                fragment.view?.findViewById<RecyclerView>(R.id.searchResults)?.visibility = if (empty) View.GONE else View.VISIBLE
            }
        }
    }
}
