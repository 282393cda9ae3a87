/*
 * Handles the update policy response: after the loader is hidden, a policy in the data goes to the
 * callback, and missing data starts the app data download with a retry callback instead.
 */
package com.mimevik.app.controller.activity.splash

import com.android.volley.Response
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.AppUpdatePolicyModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

class UpdatePolicyResponseListener(
    val activity: SplashActivity,
    val callback: (AppUpdatePolicyModel) -> Unit
) : Response.Listener<ApiResponse<*>> {

    override fun onResponse(response: ApiResponse<*>) {
        (activity.getLoadingView(R.id.loading) as LoadingBar?)?.hide()
        // Data of any other non-null type would make this cast throw.
        val updatePolicy = response.data as AppUpdatePolicyModel?
        if (null != updatePolicy) {
            callback(updatePolicy)
        } else {
            activity.viewModel?.run {
                downloadAppData(
                    activity, FetchUpdatePolicyRetryCallback(activity)
                )
            }
        }
    }
}
