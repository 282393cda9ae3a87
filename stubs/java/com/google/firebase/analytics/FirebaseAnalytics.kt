// Stand-in for Firebase Analytics (not served here): only the members the app calls. The user id
// and user properties are kept in memory and written to the Android log; nothing is sent.
package com.google.firebase.analytics

import android.content.Context
import android.util.Log

class FirebaseAnalytics private constructor() {
    private var collectionEnabled = true
    private var userId: String? = null
    private val userProperties = HashMap<String, String?>()

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun setUserId(id: String?) {
        userId = id
        if (collectionEnabled) Log.i(TAG, "user id: $id")
    }

    fun setUserProperty(name: String, value: String?) {
        synchronized(userProperties) { userProperties[name] = value }
        if (collectionEnabled) Log.i(TAG, "user property $name: $value")
    }

    companion object {
        private const val TAG = "FA"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
