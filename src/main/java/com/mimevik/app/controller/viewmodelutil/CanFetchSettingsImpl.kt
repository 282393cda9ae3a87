/*
 * Looks up string, boolean and int settings through SettingManager in two scopes. App scope pairs
 * the brand string resource with the stored country code. Membership scope uses the logged-in
 * user's membership brand and country, and falls back to the app values for each one separately.
 * The plain getters read the current values once per call. The live getters wrap those same
 * getters in a new MediatorLiveValue and register an observer on each source the getter reads,
 * handing it the mediator and the getter; membership scope also adds the user as a source.
 */
package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import android.content.res.Resources
import com.mimevik.app.controller.activity.checkout.CheckoutLoaderListener
import com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailObserver
import com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailSourceObserver
import com.mimevik.app.controller.fragment.auth.loginemail.ViewModelBindingObserver
import com.mimevik.app.controller.fragment.auth.loginemail.ViewModelDispatchObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.storage.live.LiveStorageRegistry

class CanFetchSettingsImpl(val application: Application, val resources: Resources) : CanFetchSettings {
    // The live storage fields hold the stored types (user, country code).
    @Suppress("UNCHECKED_CAST")
    val userLive = LiveStorageRegistry.userStorage.getUserLiveData(application) as MutableLiveValue<UserModel?>
    @Suppress("UNCHECKED_CAST")
    val countryCodeLive = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application) as MutableLiveValue<String?>
    /** The stored settings: a new download recomputes every live setting. */
    val loadingCount = LiveStorageRegistry.mandatoryDataStorage.getSettingsLiveData(application)

    /**
     * Read from resources on every call, and used both as the app-scope brand and as the fallback
     * for the membership brand.
     */
    fun getBrandName(): String = resources.getString(R.string.brand)

    /**
     * Falls back when there is no user, no membership or a null brandCode, so a member whose
     * brandCode is set gets that code and a logged-out user gets the brand resource.
     */
    fun getMembershipBrandCode() = userLive.currentValue()?.membership?.brandCode ?: getBrandName()
    /**
     * Can return null when neither the membership nor the stored country code has a value, and
     * that null is passed straight to SettingManager.
     */
    fun getMembershipCountryCode() = userLive.currentValue()?.membership?.countryCode ?: countryCodeLive.currentValue()

    override fun getStringSettingWithApp(setting: SETTINGS): String {
        return SettingManager.getSetting(
            application, setting, getBrandName(), countryCodeLive.currentValue(), null
        )
    }

    override fun getStringSettingWithMembership(setting: SETTINGS): String {
        return SettingManager.getSetting(
            application, setting, getMembershipBrandCode(), getMembershipCountryCode(), null
        )
    }

    /**
     * Takes the same arguments as the string form plus a final true; the int getters pass 0 in
     * that position instead.
     */
    override fun getBooleanSettingWithApp(setting: SETTINGS) =
        SettingManager.getBooleanSetting(
            application, setting, getBrandName(), countryCodeLive.currentValue(), null, true
        )

    override fun getBooleanSettingWithMembership(setting: SETTINGS) =
        SettingManager.getBooleanSetting(
            application, setting, getMembershipBrandCode(), getMembershipCountryCode(), null, true
        )

    override fun getIntSettingWithApp(setting: SETTINGS) =
        SettingManager.getIntSetting(
            application, setting, getBrandName(), countryCodeLive.currentValue(), null, 0
        )

    override fun getIntSettingWithMembership(setting: SETTINGS) =
        SettingManager.getIntSetting(
            application, setting, getMembershipBrandCode(), getMembershipCountryCode(), null, 0
        )

    /**
     * Each call builds a new mediator with its own sources, so two calls for the same setting give
     * two independent live values.
     */
    override fun getLiveStringSettingWithApp(setting: SETTINGS) =
        buildLiveData { getStringSettingWithApp(setting) }

    override fun getLiveStringSettingWithMembership(setting: SETTINGS) =
        buildMembershipLiveData { getStringSettingWithMembership(setting) }

    override fun getLiveBooleanSettingWithApp(setting: SETTINGS) =
        buildLiveData { getBooleanSettingWithApp(setting) }

    override fun getLiveBooleanSettingWithMembership(setting: SETTINGS) =
        buildMembershipLiveData { getBooleanSettingWithMembership(setting) }

    override fun getLiveIntSettingWithApp(setting: SETTINGS) =
        buildLiveData { getIntSettingWithApp(setting) }

    override fun getLiveIntSettingWithMembership(setting: SETTINGS) =
        buildMembershipLiveData { getIntSettingWithMembership(setting) }

    /**
     * The sources are the stored settings and the country code, the two inputs the app-scope
     * getters read; the user is not a source because app scope never reads it.
     */
    fun <T> buildLiveData(
        future: () -> T
    ): MediatorLiveValue<T> {
        val liveData = MediatorLiveValue<T>()
        // The dispatchers set any value; the future's values are all T.
        @Suppress("UNCHECKED_CAST")
        val target = liveData as MediatorLiveValue<Any?>
        liveData.addSource(loadingCount, CheckoutLoaderListener(target, future))
        liveData.addSource(countryCodeLive, ViewModelDispatchObserver(target, future, 7))
        return liveData
    }

    /**
     * Needs the user as a third source because getMembershipBrandCode and getMembershipCountryCode
     * read userLive first and use the stored country code only as a fallback.
     */
    fun <T> buildMembershipLiveData(
        future: () -> T
    ): MediatorLiveValue<T> {
        val liveData = MediatorLiveValue<T>()
        @Suppress("UNCHECKED_CAST")
        val target = liveData as MediatorLiveValue<Any?>
        liveData.addSource(loadingCount, ViewModelBindingObserver(target, future, 7))
        liveData.addSource(userLive, LoginEmailObserver(target, future))
        liveData.addSource(countryCodeLive, LoginEmailSourceObserver(target, future, 9))
        return liveData
    }

}
