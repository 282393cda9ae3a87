/*
 * Finds the club with the given id in the list stored under "clubs" in StorageHolder, or returns
 * null if no club matches.
 */
package com.mimevik.app.model

import android.content.Context
import com.google.gson.reflect.TypeToken
import storage.StorageHolder

fun Context.clubFromClubId(clubId: Int) : ClubModel? {
    var clubs: List<ClubModel>? = null
    try {
        val type = object : TypeToken<MutableList<ClubModel>?>() {}.type
        clubs = StorageHolder.loadValue(this, "clubs", type) as? List<ClubModel>
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    // An exception while loading, or a stored value that is not a List, leaves clubs null, so the
    // search runs over an empty list and returns null.
    val safeClubList: List<ClubModel> = if (clubs != null) {
        clubs
    } else {
        emptyList()
    }
    for (tempClub in safeClubList) {
        // Clubs whose clubId is null are skipped, and the first match in stored order is returned.
        if (tempClub.clubId != null && clubId == tempClub.clubId) {
            return tempClub
        }
    }
    return null
}
