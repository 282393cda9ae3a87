package com.mimevik.app.controller.activity.splash

class AppUpdateInfoFailureListener(val activity: SplashActivity) : gc.f_2 {

    override fun b(exception: Exception) {
        exception.printStackTrace()
        // If the update info cannot be fetched, startup still goes on by downloading app data.
        activity.viewModel?.run {
            downloadAppData(
                activity, callback = AppUpdateInfoFailureFallbackCallback(activity)
            )
        }
    }
}
