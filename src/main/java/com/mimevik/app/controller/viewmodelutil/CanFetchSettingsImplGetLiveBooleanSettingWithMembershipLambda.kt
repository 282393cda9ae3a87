/*
 * A zero-argument Lambda and SuccessCallback; each invocation reads the stored setting through
 * CanFetchSettingsImpl.getBooleanSettingWithMembership and returns it.
 */
package com.mimevik.app.controller.viewmodelutil

import callbacks.SuccessCallback
import com.mimevik.app.manager.SettingManager
import kotlin.jvm.internal.Lambda

internal class CanFetchSettingsImplGetLiveBooleanSettingWithMembershipLambda(
    val settingsFetcher: CanFetchSettingsImpl,
    val settings: SettingManager.SETTINGS
) : Lambda<Any?>(0), SuccessCallback {
    override fun invoke() = settingsFetcher.getBooleanSettingWithMembership(settings)
}
