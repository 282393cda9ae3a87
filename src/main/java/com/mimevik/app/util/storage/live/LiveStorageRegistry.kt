/*
 * Routes a value written under a storage key to every live field carrying that key. setValueForKey
 * flattens the three groups' fields in order and publishes through each match, so
 * DefaultLiveField's null fallback applies.
 */
package com.mimevik.app.util.storage.live

import android.content.Context
import com.mimevik.app.util.livedataktx.MutableLiveValue

object LiveStorageRegistry {
    abstract class LiveStorageGroup {
        abstract val fields: List<LiveField<*>>
    }

    val userStorage = UserLiveStorage()
    val countryDataStorage = CountryDataLiveStorage()
    val mandatoryDataStorage = MandatoryDataLiveStorage()

    // Publishes the value to every field of every group whose key matches.
    fun setValueForKey(context: Context, newValue: Any?, key: String) {
        listOf(
            userStorage,
            countryDataStorage,
            mandatoryDataStorage,
        )
            .flatMap(LiveStorageGroup::fields)
            .filter { it.key == key }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                val liveValue: MutableLiveValue<Any?> = (it.liveData ?: MutableLiveValue<Any?>()) as MutableLiveValue<Any?>
                with(it as LiveField<Any?>) {
                    publish(context, liveValue, newValue)
                    it.liveData = liveValue
                }
            }
    }
}
