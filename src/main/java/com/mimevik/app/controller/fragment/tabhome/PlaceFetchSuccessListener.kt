package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LoadingBar
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Success listener for Maps SDK for Android Places service to show place details
 * @param searchFragment Context/owner fragment for feedback purposes
 * @param nextCallback Callback that will be executed
 */
class PlaceFetchSuccessListener(private val searchFragment: HomeTabSearchFragment, private val nextCallback: (Place) -> Unit) : OnSuccessListener<FetchPlaceResponse> {
    override fun onSuccess(result: FetchPlaceResponse) {
        result.let { response ->
            // Get the Place object from the request result
            val place = response.place
            // With no fragment view, hiding the loader is skipped but the callback still runs.
            searchFragment.view?.findViewById<LoadingBar?>(R.id.loading)?.hide()
            nextCallback.invoke(place)
        }
    }
}
