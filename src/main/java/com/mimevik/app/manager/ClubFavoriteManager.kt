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
 * Sends a club's favourite flag to the backend. Once it is accepted, the stored clubs take the
 * flag too, so later lists show it.
 */
object ClubFavoriteManager {
    fun updateFavorite(activity: Activity, requestQueue: RequestQueue, club: ClubModel, favorite: Boolean) {
        val id = club.id ?: return
        requestQueue.add(
            WebServiceManager.getApis().getFavoriteApi().toggle<ApiResponse<Unit>>(
                activity, "clubs", id, favorite,
                {
                    val clubs = CountryDataStorage.clubsOrEmptyList(activity)
                    clubs.filter { it.id == club.id }.forEach { it.setFavorite(favorite) }
                    SharedUtils.saveValue(activity, clubs, "clubs")
                },
                { error -> VolleyErrorHandler.handleError(activity, error, null, true, false) }
            )
        )
    }
}
