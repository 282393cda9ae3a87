/*
 * Click listener that passes its stored prediction to onPlaceSelected, whichever view was clicked.
 */
package com.mimevik.app.controller.adapter

import android.view.View
import com.google.android.libraries.places.api.model.AutocompletePrediction

class PlaceClickListener(
    val actions: SearchResultsAdapter.SearchActions,
    val prediction: AutocompletePrediction
) : View.OnClickListener {
    override fun onClick(v: View?) {
        actions.onPlaceSelected(prediction)
    }
}
