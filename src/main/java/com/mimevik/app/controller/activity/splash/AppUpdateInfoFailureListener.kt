/*
 * When the in-app update info request fails, this prints the exception and starts the splash data
 * download with the update-check failure callback.
 */
package com.mimevik.app.controller.activity.splash

import com.google.android.gms.tasks.OnFailureListener

class AppUpdateInfoFailureListener(val activity: SplashActivity) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        exception.printStackTrace()
        activity.viewModel?.run {
            downloadAppData(
                activity, callback = CheckAppUpdateFailureCallback(activity)
            )
        }
    }
}
