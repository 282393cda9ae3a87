/*
 * A marketplace tile model, whose openPopupOnce gates a popup behind a single stored flag under
 * the fixed key has_first_seen_popup. A tile qualifies only when it has both a popup name and an
 * action type. On the first qualifying call, the callback receives the action type and the flag is
 * saved as true. Because the key is shared, every later call on any tile returns false.
 */
package com.mimevik.app.model.viewModel

import app.shared.SharedUtils
import android.content.Context
import serialization.SerializedKey
import com.mimevik.app.model.HomeMarketPlaceTypeEnum
import com.google.gson.reflect.TypeToken
import storage.StorageHolder

data class MarketplaceTileViewModel (
        @SerializedKey("resource_id") val resourceId: Int? = null,
        @SerializedKey("name") val name: String,
        @SerializedKey("tileType") val tileType: TileType = TileType.AVAILABLE,
        @SerializedKey("popupName") val dialogName: String? = null,
        @SerializedKey("actionType") val actionType: HomeMarketPlaceTypeEnum? = null
) {
    /**
     * The serialized names map lowercase values such as coming_soon to these constants. A tile
     * with no type given is AVAILABLE.
     */
    enum class TileType {
        @SerializedKey("available")
        AVAILABLE,
        @SerializedKey("coming_soon")
        COMING_SOON,
        @SerializedKey("upgrade")
        UPGRADE,
        @SerializedKey("hidden")
        HIDDEN
    }

    /**
     * Runs the popup action only the first time a popup is shown; returns whether it ran.
     */
    fun openPopupOnce( context: Context, listIndex: Int, popupAction: (actionType: HomeMarketPlaceTypeEnum) -> Unit): Boolean {

        dialogName?.run {

            // A failed load or a missing value gives null, which is treated as not yet seen.
            val hasFirstSeenPopup: Boolean? = try {
                StorageHolder.loadValue(
                        context,
                        "has_first_seen_popup",
                        object : TypeToken<Boolean>() {}.type
                ) as? Boolean
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            if (hasFirstSeenPopup != true) {
                actionType?.run {
                    popupAction(this)
                    // The flag is saved only after popupAction returns, so an exception thrown
                    // inside the callback leaves it unset.
                    SharedUtils.saveValue(context, true, "has_first_seen_popup")
                    return true
                }
            }
        }
        return false
    }
}
