package com.mimevik.app.controller.fragment.other.upgradeform.vod

import android.content.Context
import storage.StorageHolder

// Country code kept in the settings store, or null when it can't be read
internal fun storedCountryCode(context: Context?): String? =
    if (context != null) {
        try {
            StorageHolder.userStorage.loadCountryCode(context)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } else {
        null
    }
