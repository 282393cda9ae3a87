package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.util.livedataktx.MediatorLiveValue

/**
 * Settings for a view model, for the app's brand and stored country ("WithApp") or for the signed-in
 * user's membership ("WithMembership"), read once or as live values that follow the stored
 * settings, country and user. View models take it by delegation to CanFetchSettingsImpl.
 */
interface CanFetchSettings {
    fun getStringSettingWithApp(setting: SETTINGS): String
    fun getStringSettingWithMembership(setting: SETTINGS): String
    fun getBooleanSettingWithApp(setting: SETTINGS): Boolean
    fun getBooleanSettingWithMembership(setting: SETTINGS): Boolean
    fun getIntSettingWithApp(setting: SETTINGS): Int
    fun getIntSettingWithMembership(setting: SETTINGS): Int
    fun getLiveStringSettingWithApp(setting: SETTINGS): MediatorLiveValue<String>
    fun getLiveStringSettingWithMembership(setting: SETTINGS): MediatorLiveValue<String>
    fun getLiveBooleanSettingWithApp(setting: SETTINGS): MediatorLiveValue<Boolean>
    fun getLiveBooleanSettingWithMembership(setting: SETTINGS): MediatorLiveValue<Boolean>
    fun getLiveIntSettingWithApp(setting: SETTINGS): MediatorLiveValue<Int>
    fun getLiveIntSettingWithMembership(setting: SETTINGS): MediatorLiveValue<Int>
}
