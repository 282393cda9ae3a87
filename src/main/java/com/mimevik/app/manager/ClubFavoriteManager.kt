package com.mimevik.app.manager

import android.content.Context
import com.android.volley.RequestQueue
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.util.volley.VolleyErrorHandler
import app.shared.SharedUtils
import storage.StorageHolder

/**
 * Favourite clubs: the member's choice is kept in the stored clubs at once (the club lists read
 * them from there) and sent to the backend.
 */
object ClubFavoriteManager {

    fun updateFavorite(context: Context, requestQueue: RequestQueue, club: ClubModel, favorite: Boolean) {
        val id = club.id ?: return
        val clubs = StorageHolder.countryData.clubsOrEmptyList(context)
        clubs.filter { it.id == id }.forEach { it.setFavorite(favorite) }
        SharedUtils.saveValue(context, clubs, "clubs")
        requestQueue.add(
            WebServiceManager.getApis().getFavoriteApi().toggle(
                context,
                "club",
                id,
                favorite,
                { },
                { error -> VolleyErrorHandler.handleError<Any>(context, error, null, true, false) }
            )
        )
    }
}
