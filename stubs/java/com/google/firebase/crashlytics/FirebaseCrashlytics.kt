// Stand-in for Firebase Crashlytics (not served here): only the members the app calls. Breadcrumb
// logs are kept in memory; nothing is sent.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    private val breadcrumbs = ArrayDeque<String>()

    fun log(message: String) {
        synchronized(breadcrumbs) {
            if (breadcrumbs.size == 64) breadcrumbs.removeFirst()
            breadcrumbs.addLast(message)
        }
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
