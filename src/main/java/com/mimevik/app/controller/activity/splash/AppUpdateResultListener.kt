/*
 * Reacts to the result of the in-app update flow started from the splash screen. A successful
 * result only logs. A cancelled one records a skip and marks updateInProgress. Result code 1 shows
 * a failure toast, marks updateInProgress and downloads app data with a retry callback. Any other
 * code is ignored.
 */
package com.mimevik.app.controller.activity.splash

import app.shared.SharedUtils
import android.app.Activity
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.m2
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager

class AppUpdateResultListener(val activity: SplashActivity) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        with(result) {
            when (resultCode) {
                // No data download starts from this listener on success.
                Activity.RESULT_OK -> {
                    LogManager.debug("SplashActivity", "App update activity result: RESULT_OK")
                }
                Activity.RESULT_CANCELED -> {
                    LogManager.debug("SplashActivity", "App update activity result: RESULT_CANCELLED")
                    m2.h0(activity, "app_update_skipped", Bundle().apply { putString("current_app_version", "2.1.1") })
                    activity.updateInProgress = true
                }
                // In-app update failure result code
                1 -> {
                    LogManager.debug("SplashActivity", "App update activity result: RESULT_IN_APP_UPDATE_FAILED")
                    SharedUtils.showErrorToastFromResource(activity, R.string.app_update_failure).show()
                    activity.updateInProgress = true
                    // Unlike the cancel branch, this one restarts the data download, with
                    // StartAppUpdateRetryCallback as the completion callback.
                    activity.viewModel?.run {
                        downloadAppData(
                            activity, StartAppUpdateRetryCallback(activity)
                        )
                    }
                }
            }
        }
    }
}
