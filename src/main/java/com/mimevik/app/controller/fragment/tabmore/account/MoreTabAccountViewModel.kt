/*
 * Supplies state for the account menu. The stored user is turned into a flag for a Facebook-linked
 * account, and that flag is turned into a View visibility constant for the change-password row.
 * Both steps are lazy LiveData maps, so they run only while something observes
 * changePasswordVisibility, and they recompute on each new user value. The remaining methods
 * forward setting reads to a settings delegate and feature-flag observation to a feature-flag
 * delegate, and each delegate is created once per view model.
 */
package com.mimevik.app.controller.fragment.tabmore.account

import android.app.Application
import android.content.res.Resources
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import com.android.volley.RequestQueue

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.controller.viewmodelutil.FeatureFlagViewModel
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry

class MoreTabAccountViewModel(application: Application, requestQueue: RequestQueue, r: Resources) :
    LokaliseAwareAndroidViewModel(application, r) {

    private val settingsDelegate = CanFetchSettingsImpl(application, r)

    private val featureFlagDelegate = FeatureFlagViewModel(application)

    /**
     * May hold null when no user is stored; isFacebookUser treats that as a non-Facebook account.
     */
    private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application)
    private val _isFacebookUser: LiveData<Boolean> = _user.map { isFacebookUser(it) }

    // Hidden for users signed in with Facebook
    val changePasswordVisibility: LiveData<Int> = _isFacebookUser.map { toPasswordVisibility(!it) }

    /**
     * This and the other setting accessors pass their argument straight to settingsDelegate and
     * return its result unchanged.
     */
    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean =
        settingsDelegate.getBooleanSettingWithApp(setting)

    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean =
        settingsDelegate.getBooleanSettingWithMembership(setting)

    fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int =
        settingsDelegate.getIntSettingWithApp(setting)

    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int =
        settingsDelegate.getIntSettingWithMembership(setting)

    fun getLiveBooleanSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<Boolean> =
        settingsDelegate.getLiveBooleanSettingWithApp(setting)

    fun getLiveBooleanSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<Boolean> =
        settingsDelegate.getLiveBooleanSettingWithMembership(setting)

    fun getLiveIntSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<Int> =
        settingsDelegate.getLiveIntSettingWithApp(setting)

    fun getLiveIntSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<Int> =
        settingsDelegate.getLiveIntSettingWithMembership(setting)

    fun getLiveStringSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<String> =
        settingsDelegate.getLiveStringSettingWithApp(setting)

    fun getLiveStringSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<String> =
        settingsDelegate.getLiveStringSettingWithMembership(setting)

    fun getStringSettingWithApp(setting: SettingManager.SETTINGS): String? =
        settingsDelegate.getStringSettingWithApp(setting)

    fun getStringSettingWithMembership(setting: SettingManager.SETTINGS): String? =
        settingsDelegate.getStringSettingWithMembership(setting)

    /**
     * Returns the delegate's observable flag as is, with no mapping in this class.
     */
    fun isFeatureEnabled(flag: FeatureFlagManager.FeatureFlag): ObservableLiveData<Boolean> =
        featureFlagDelegate.observeFeatureFlag(flag)

    companion object {
        // Example: a facebook value of "12345" gives true. An empty string, a null field or a null
        // user all give false, so those accounts keep the password row.
        private fun isFacebookUser(user: UserModel?) = !user?.facebook.isNullOrEmpty()

        // Uses GONE rather than INVISIBLE, so a hidden row also gives up its space in the list.
        private fun toPasswordVisibility(isVisible: Boolean) =
            if (isVisible) View.VISIBLE else View.GONE
    }
}
