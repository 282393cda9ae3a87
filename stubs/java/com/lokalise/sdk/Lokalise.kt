// Stand-in for the Lokalise SDK (not served here): only the members the app calls. There is no
// over-the-air translation bundle: the texts are the app's own string resources, read through the
// context wrappers given to init (the app's brand wrapper).
package com.lokalise.sdk

import android.content.Context
import android.util.Log

object Lokalise {
    private const val TAG = "Lokalise"

    private var appContext: Context? = null
    private var wrappers: List<(Context) -> Context> = emptyList()
    private var preRelease = false

    /** The wrapped application context that translations are read from; null before init. */
    @JvmStatic
    var translationContext: Context? = null
        private set

    @JvmStatic
    fun init(context: Context, sdkToken: String, projectId: String, wrappers: List<(Context) -> Context>) {
        appContext = context.applicationContext ?: context
        this.wrappers = wrappers
        Log.i(TAG, "project $projectId, ${wrappers.size} context wrapper(s)")
    }

    @JvmStatic
    fun setPreRelease(preRelease: Boolean) {
        this.preRelease = preRelease
    }

    /**
     * Takes up the current translations: with no remote bundle these are the app's resources, so
     * the application context is wrapped again as the app asked.
     */
    @JvmStatic
    fun updateTranslations() {
        val context = appContext ?: return
        translationContext = wrappers.fold(context) { wrapped, wrapper -> wrapper(wrapped) }
        Log.i(TAG, "translations from the app resources" + if (preRelease) " (pre-release)" else "")
    }
}
