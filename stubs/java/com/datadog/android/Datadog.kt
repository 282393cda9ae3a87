// Stand-in for the Datadog Android SDK (not served here): only the members the app calls.
// Nothing is sent anywhere; the SDK only counts as initialised once the app initialises it.
package com.datadog.android

object Datadog {
    @Volatile
    private var initialized = false

    @JvmStatic
    fun isInitialized(): Boolean = initialized
}
