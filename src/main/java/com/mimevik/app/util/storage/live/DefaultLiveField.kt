package com.mimevik.app.util.storage.live

import android.content.Context
import com.mimevik.app.util.livedataktx.MutableLiveValue
import kotlin.reflect.KFunction1

// Falls back to the fetched value when null is published.
class DefaultLiveField<T>(key: String, fetcher: KFunction1<Context, T?>)
    : LiveField<T>(key, fetcher) {
    override fun publish(context: Context, liveValue: MutableLiveValue<T>, value: Any?) {
        // A null publish re-reads the fetcher, so settings fall back to settingsOrEmptyList
        // instead of null.
        val defaultValue = value ?: fetcher(context)
        super.publish(context, liveValue, value = defaultValue)
    }
}
