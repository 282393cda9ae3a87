/*
 * Declares two Context callbacks with empty defaults; implementers override only what they need.
 */
package io.castled.android.notifications.store

import android.content.Context

interface CastledSharedStoreListener {

    fun onStoreInitialized(context: Context) {}
    fun onStoreUserIdSet(context: Context) {}
}
