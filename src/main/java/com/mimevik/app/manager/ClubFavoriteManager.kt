package com.mimevik.app.manager

import android.app.Activity
import com.android.volley.RequestQueue
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.volley.VolleyErrorHandler
import app.shared.SharedUtils

/**
 * Stores a club's favourite flag in the stored clubs, so the lists redrawn at once show it, and
 * sends it to the backend.
 */
object ClubFavoriteManager {
    fun updateFavorite(activity: Activity, requestQueue: RequestQueue, club: ClubModel, favorite: Boolean) {
        val id = club.id ?: return
        val clubs = CountryDataStorage.clubsOrEmptyList(activity)
        clubs.filter { it.id == club.id }.forEach { it.setFavorite(favorite) }
        SharedUtils.saveValue(activity, clubs, "clubs")
        requestQueue.add(
            WebServiceManager.getApis().getFavoriteApi().toggle<ApiResponse<Unit>>(
                activity, "clubs", id, favorite,
                { },
                { error -> VolleyErrorHandler.handleError(activity, error, null, true, false) }
            )
        )
    }
}
