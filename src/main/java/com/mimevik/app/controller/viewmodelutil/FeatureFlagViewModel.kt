package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry

/**
 * Feature flags as live values, read again each time the flags are updated ("split_updated_at").
 */
class FeatureFlagViewModel(application: Application) {

    private val splitUpdatedAt = LiveStorageRegistry.mandatoryDataStorage.splitUpdatedAtField.getLiveData(application)

    fun observeFeatureFlag(flag: FeatureFlagManager.FeatureFlag): ObservableLiveData<Boolean> =
        MediatorLiveValue<Boolean>().apply {
            observeSource(splitUpdatedAt) { value = isEnabled(flag) }
        }

    companion object {
        /** "on" and "off" decide; any other treatment, or no client, gives the flag's fallback. */
        fun isEnabled(flag: FeatureFlagManager.FeatureFlag): Boolean =
            when (FeatureFlagManager.splitClient?.getTreatment(flag.key)) {
                "on" -> true
                "off" -> false
                else -> flag.fallback
            }
    }
}
