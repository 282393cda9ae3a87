/*
 * A zero-argument Lambda that is also a SuccessCallback; invoking it returns
 * CanFetchSettingsImpl.getStringSettingWithApp for the stored setting.
 */
package com.mimevik.app.controller.viewmodelutil

import callbacks.SuccessCallback
import com.mimevik.app.manager.SettingManager
import kotlin.jvm.internal.Lambda

internal class CanFetchSettingsImplGetLiveStringSettingWithAppLambda(
    val settingsFetcher: CanFetchSettingsImpl,
    val settings: SettingManager.SETTINGS
) : Lambda<Any?>(0), SuccessCallback {
    override fun invoke() = settingsFetcher.getStringSettingWithApp(settings)
}
