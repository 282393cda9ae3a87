/*
 * Acts on the update policy fetched after Play reports an available update by choosing an
 * immediate update, a flexible update, or none. An immediate update needs Play to allow IMMEDIATE
 * and the policy's isImmediate flag. Otherwise a flexible update needs Play to allow FLEXIBLE, the
 * policy's isFlexible flag, and no update already in progress on the activity. The flexible path
 * registers an install-state listener before starting the flow, so no status change is missed.
 * When neither path applies, app data is downloaded and the flow moves on to token refresh through
 * CheckAppUpdateFallbackCallback.
 */
package com.mimevik.app.controller.activity.splash

import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.AppUpdatePolicyModel
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus

internal class CheckAppUpdateListener(
    private val availability: Int,
    private val activity: SplashActivity,
    private val appUpdateInfo: AppUpdateInfo,
    private val appUpdateManager: AppUpdateManager,
) : (AppUpdatePolicyModel) -> Unit {

    override fun invoke(it: AppUpdatePolicyModel) {
        // Both conditions must hold. A policy with isImmediate true still falls through when Play
        // allows only FLEXIBLE, and the policy flag is not read at all when Play refuses
        // IMMEDIATE.
        val isImmediateAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && it.isImmediate
        if (isImmediateAllowed) {
            activity.startAppUpdate(appUpdateManager, appUpdateInfo, AppUpdateType.IMMEDIATE)
        } else {
            // Worked case: isImmediate false, isFlexible true, Play allows FLEXIBLE, but
            // activity.updateInProgress is true. The flexible flow is skipped and the fallback
            // branch runs instead of starting a second update.
            val isUpdateAllowed = !activity.updateInProgress && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && it.isFlexible
            if (isUpdateAllowed) {
                // Create a listener to track request state updates.
                val listener = object : InstallStateUpdatedListener {
                    // Each status is logged under the SplashActivity tag, and only DOWNLOADED
                    // changes anything.
                    override fun onStateUpdate(state: InstallState) {
                        when (state.installStatus()) {
                            InstallStatus.UNKNOWN -> {
                                LogManager.debug("SplashActivity", "App update state: UNKNOWN ($state)")
                            }

                            InstallStatus.PENDING -> {
                                LogManager.debug("SplashActivity", "App update state: PENDING ($state)")
                            }

                            InstallStatus.DOWNLOADING -> {
                                LogManager.debug("SplashActivity", "App update state: DOWNLOADING ($state)")
                            }

                            InstallStatus.INSTALLING -> {
                                LogManager.debug("SplashActivity", "App update state: INSTALLING ($state)")
                            }

                            InstallStatus.INSTALLED -> {
                                LogManager.debug("SplashActivity", "App update state: INSTALLED ($state)")
                            }

                            InstallStatus.FAILED -> {
                                LogManager.debug("SplashActivity", "App update state: FAILED ($state)")
                            }

                            InstallStatus.CANCELED -> {
                                LogManager.debug("SplashActivity", "App update state: CANCELED ($state)")
                            }

                            InstallStatus.DOWNLOADED -> {
                                LogManager.debug("SplashActivity", "App update state: DOWNLOADED ($state)")
                                // Unregister when the update is downloaded.
                                // After the update is downloaded, we will have to unregister and install the update.
                                appUpdateManager.unregisterListener(this)
                                // Triggers installation of the downloaded flexible update, which
                                // restarts the app. The listener was removed just before, so it
                                // receives no further states.
                                appUpdateManager.completeUpdate()
                            }
                        }
                    }
                }

                // Before starting an update, register a listener for updates.
                appUpdateManager.registerListener(listener)

                // Start an update.
                activity.startAppUpdate(appUpdateManager, appUpdateInfo, AppUpdateType.FLEXIBLE)
            } else {
                // availability appears only in this log line and does not affect which branch
                // runs.
                LogManager.debug("SplashActivity", "App update availability state: UPDATE_AVAILABLE ($availability) - But cannot update")
                // If viewModel is null nothing is called, so the flow does not continue to token
                // refresh.
                activity.viewModel?.downloadAppData(activity, CheckAppUpdateFallbackCallback(activity))
            }
        }
    }
}
