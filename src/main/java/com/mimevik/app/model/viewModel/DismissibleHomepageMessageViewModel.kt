/*
 * A homepage message that can be hidden for good. Its messageName also serves as the storage key
 * for a dismissed flag, and nullIfDismissed reads that flag back so callers can filter the message
 * out.
 */
package com.mimevik.app.model.viewModel

import android.content.Context
import serialization.SerializedKey
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.google.gson.reflect.TypeToken
import storage.StorageHolder

/**
 * Both action types default to null, and text and iconId are passed unchanged to the parent.
 */
class DismissibleHomepageMessageViewModel(
        @SerializedKey("messageName") val messageName: String,
        @SerializedKey("dismissActionType") val dismissActionType:
        HomepageMessageTypeEnum? = null,
        text: String,
        iconId: Int?,
        actionType: HomepageMessageTypeEnum? = null
): HomepageMessageViewModel(text, iconId, actionType) {

    /**
     * Returns null once this message has been stored as dismissed, otherwise this message.
     */
    fun nullIfDismissed(context: Context): DismissibleHomepageMessageViewModel? {

        val messageName = messageName

        // A failed load or a stored value that is not a Boolean gives null, which counts as not
        // dismissed, so the message stays visible.
        val dismissed: Boolean? = try {
            StorageHolder.loadValue(
                    context,
                    messageName,
                    object : TypeToken<Boolean>() {}.type
            ) as? Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        return if (dismissed == true) {
            null
        } else this
    }
}
