/*
 * Caches one live value per storage key, seeded on first access by a Context-taking fetcher, and
 * posts new values into whichever live value the caller passes.
 */
package com.mimevik.app.util.storage.live

import android.content.Context
import com.mimevik.app.util.livedataktx.MutableLiveValue
import kotlin.reflect.KFunction1

open class LiveField<T>(val key: String, val fetcher: KFunction1<Context, T?>) {
    /**
     * Null until the first getLiveData call or a registry publish assigns it; after that, both
     * reuse this instance.
     */
    var liveData: MutableLiveValue<T>? = null

    // Creates the live value on first access, seeded from the fetcher.
    fun getLiveData(context: Context): MutableLiveValue<T> =
        liveData ?: MutableLiveValue<T>().apply {
            postValue(fetcher(context))
            liveData = this
        }

    open fun publish(context: Context, liveValue: MutableLiveValue<T>, value: Any?) {
        try {
            @Suppress("UNCHECKED_CAST")
            liveValue.postValue(value as T)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
