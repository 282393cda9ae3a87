// Stand-in for the Google Places SDK (its 3.x line is not served here, and it needs Google's servers):
// only the members the app calls. The client reaches no server: it searches the small list of places
// in places/places.txt, and fetches a listed place with its coordinates.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    @Volatile
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null

    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        check(isInitialized()) { "Places must be initialized first" }
        return PlacesClient()
    }
}
