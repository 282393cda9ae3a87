// Stand-in for the Places SDK client (see Places.kt): it holds no places, so a search answers with no
// predictions and a place fetch ends in a failed Task.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PlacesUnavailableException(request: Any) : Exception("Places service not reachable for $request")

class PlacesClient internal constructor() {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
        Tasks.forResult(FindAutocompletePredictionsResponse(emptyList()))

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
        Tasks.forException(PlacesUnavailableException(request))
}

class FindAutocompletePredictionsResponse(
    val autocompletePredictions: List<com.google.android.libraries.places.api.model.AutocompletePrediction>,
)

class FetchPlaceResponse(val place: com.google.android.libraries.places.api.model.Place)

data class FindAutocompletePredictionsRequest(
    val query: String?,
    val countries: List<String>,
    val typeFilter: com.google.android.libraries.places.api.model.TypeFilter?,
    val sessionToken: com.google.android.libraries.places.api.model.AutocompleteSessionToken?,
) {
    class Builder {
        private var query: String? = null
        private val countries = mutableListOf<String>()
        private var typeFilter: com.google.android.libraries.places.api.model.TypeFilter? = null
        private var sessionToken: com.google.android.libraries.places.api.model.AutocompleteSessionToken? = null
        fun setQuery(query: String?) = apply { this.query = query }
        fun setCountry(country: String?) = apply { countries.clear(); country?.let { countries += it } }
        fun setTypeFilter(filter: com.google.android.libraries.places.api.model.TypeFilter?) = apply { typeFilter = filter }
        fun setSessionToken(token: com.google.android.libraries.places.api.model.AutocompleteSessionToken?) = apply { sessionToken = token }
        fun build() = FindAutocompletePredictionsRequest(query, countries.toList(), typeFilter, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

data class FetchPlaceRequest(val placeId: String, val placeFields: List<com.google.android.libraries.places.api.model.Place.Field>) {
    class Builder(private val placeId: String, private val fields: List<com.google.android.libraries.places.api.model.Place.Field>) {
        fun build() = FetchPlaceRequest(placeId, fields)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, fields: List<com.google.android.libraries.places.api.model.Place.Field>) = Builder(placeId, fields)
    }
}
