// Stand-in for the Datadog Android SDK (not served here): only the members the app calls.
// Nothing is sent anywhere; the SDK only counts as initialised once the app initialises it.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    @Volatile
    private var initialized = false
    var verbosity: Int = Int.MAX_VALUE
        private set
    var userInfo: Map<String, Any?> = emptyMap()
        private set

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun setVerbosity(level: Int) {
        verbosity = level
    }

    @JvmStatic
    fun initialize(context: Context, credentials: Credentials, configuration: Configuration, trackingConsent: TrackingConsent) {
        initialized = configuration.logsEnabled && trackingConsent == TrackingConsent.GRANTED
    }

    @JvmStatic
    fun setUserInfo(id: String?, name: String?, email: String?, extraInfo: Map<String, Any?>) {
        userInfo = extraInfo + mapOf("id" to id, "name" to name, "email" to email)
    }
}
