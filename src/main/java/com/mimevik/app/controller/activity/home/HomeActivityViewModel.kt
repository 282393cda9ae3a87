/*
 * Home screen view model that holds a feature-flag helper, the stored user as live data, and a
 * config-changed flag that callers set here and observers read through its read-only
 * ObservableLiveData view.
 */
package com.mimevik.app.controller.activity.home

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Resources
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.FeatureFlagViewModel
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import app.shared.SharedUtils

@SuppressLint("UseCompatLoadingForDrawables")
class HomeActivityViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    private val featureFlags = FeatureFlagViewModel(application)
    private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application)
    private val _configChanged = MutableLiveValue<Boolean>()
    val configChanged: ObservableLiveData<Boolean> = _configChanged

    fun isFeatureEnabled(flag: FeatureFlagManager.FeatureFlag): ObservableLiveData<Boolean> = featureFlags.observeFeatureFlag(flag)

    // config changed live data
    fun updateConfigChangedStatus(status: Boolean) {
        _configChanged.value = status
    }

    /**
     * The deletion state is set to CANCELED on the user object held by the live data, changing it
     * in place. The current value is then written to storage under "user". With no user loaded,
     * nothing is changed, but the save still runs with that null value.
     */
    fun updateUserAccountDeletionStatus(context: Context) {
        (_user.value as UserModel?)?.accountDeletionState = AccountDeletionStateEnum.CANCELED
        // Update local storage
        SharedUtils.saveValue(context, _user.value, "user")
    }
}
