// Stand-in for the Places SDK client (see Places.kt): it knows the few places listed in
// places.txt (in the places folder) and matches a search against their names and addresses; a
// place fetch answers with the listed place, or fails for an id it doesn't know.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.LatLng
import com.google.android.libraries.places.api.model.Place

class PlacesUnavailableException(request: Any) : Exception("No such place for $request")

class PlacesClient internal constructor() {
    /** The places of places.txt, by country code. */
    private val places: List<Pair<String, Place>> by lazy {
        PlacesClient::class.java.getResourceAsStream("/com/google/android/libraries/places/places.txt")!!
            .bufferedReader().readLines().filter { it.isNotBlank() && !it.startsWith("#") }
            .map { it.split("|") }
            .map { f -> f[1] to Place(f[0], f[2], f[3], LatLng(f[4].toDouble(), f[5].toDouble())) }
    }

    /** The places of the request's countries (any, when none is set) whose name or address holds the query. */
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val query = request.query?.trim().orEmpty()
        // The type filter and session token are ignored in this stub, unlike the Places SDK, which
        // limits predictions to the requested place types.
        val found = places.filter { (country, place) ->
            (request.countries.isEmpty() || request.countries.any { it.equals(country, true) }) && query.isNotEmpty() &&
                (place.name!!.contains(query, true) || place.address!!.contains(query, true))
        }
        return Tasks.forResult(FindAutocompletePredictionsResponse(found.map { (_, p) -> AutocompletePrediction(p.id!!, p.name!!, p.address!!) }))
    }

    /**
     * The requested fields are ignored in this stub, and the id, name, address and coordinates are
     * always filled in, unlike the Places SDK, which returns only the fields asked for.
     */
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
        places.map { it.second }.firstOrNull { it.id == request.placeId }
            ?.let { Tasks.forResult(FetchPlaceResponse(it)) }
            ?: Tasks.forException(PlacesUnavailableException(request))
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
