/*
 * Decides what the splash screen does once the update info request succeeds. Install status 11
 * hands control to the update manager. Otherwise the availability code picks the path. An
 * available update fetches a server update policy for the offered version code and passes it on to
 * CheckAppUpdateListener. A developer-triggered update resumes through the activity. Every other
 * code, including unknown or not available, falls through to downloading app data with the
 * fallback callback.
 */
package com.mimevik.app.controller.activity.splash

import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.ui.LoadingBar
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager

class AppUpdateInfoSuccessListener(
    val appUpdateManager: AppUpdateManager,
    val activity: SplashActivity
) : OnSuccessListener<AppUpdateInfo> {

    override fun onSuccess(result: AppUpdateInfo) {
        val appUpdateInfo = result
        // Inside apply, completeUpdate and the this passed below refer to the AppUpdateManager,
        // not to the listener.
        appUpdateManager.apply {
            /**
             * Install status 11 is handed straight to the update manager.
             */
            if (appUpdateInfo.installStatus() == 11) {
                // This branch never starts the app data download.
                completeUpdate()
            } else {
                val availability = appUpdateInfo.updateAvailability()
                when (availability) {
                    0 -> {
                        LogManager.debug("SplashActivity", "App update availability state: UNKNOWN ($availability)")
                    }
                    2 -> {
                        LogManager.debug("SplashActivity", "App update availability state: UPDATE_AVAILABLE ($availability)")
                        val onUpdatePolicy = CheckAppUpdateListener(availability, activity, appUpdateInfo, this)
                        (activity.getLoadingView(R.id.loading) as LoadingBar?)?.show()
                        val requestQueue = activity.requestQueue
                        val firebaseApi = WebServiceManager.getApis().getFirebaseApi()
                        // The policy request asks about appUpdateInfo.availableVersionCode(), and
                        // its response and error listeners take over the flow from here.
                        val request = firebaseApi.createAppUpdatePolicyRequest(
                            activity,
                            appUpdateInfo.availableVersionCode(),
                            UpdatePolicyResponseListener(activity, onUpdatePolicy),
                            UpdatePolicyErrorListener(activity)
                        )
                        request.tag = "SplashActivity"
                        requestQueue.add(request)
                        // Returning skips the fallback download below, so the policy listeners
                        // decide whether and how app data is downloaded.
                        return
                    }
                    1 -> {
                        LogManager.debug("SplashActivity", "App update availability state: UPDATE_NOT_AVAILABLE ($availability)")
                    }
                    3 -> {
                        LogManager.debug("SplashActivity", "App update availability state: DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ($availability)")
                        /*
                         * If an in-app update is already running, resume the update.
                         */
                        activity.startAppUpdate(
                            this,
                            appUpdateInfo,
                            1
                        )
                        return
                    }
                }
                // This is reached for availability 0, 1 and any unlisted code, because the 2 and 3
                // branches return before it.
                activity.viewModel?.run {
                    downloadAppData(
                        activity, callback = CheckAppUpdateFallbackCallback(activity)
                    )
                }
            }
        }
    }
}
