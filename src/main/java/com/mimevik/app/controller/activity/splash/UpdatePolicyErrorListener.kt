/*
 * Handles a failed update policy request. It hides the loader and passes network and server errors
 * to the shared error handler. Unless the error was a network error, it then downloads app data
 * with the policy failure callback.
 */
package com.mimevik.app.controller.activity.splash

import app.util.helpers.DateFormatUtils
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler

class UpdatePolicyErrorListener(val activity: SplashActivity) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        (activity.getLoadingView(R.id.loading) as LoadingBar?)?.hide()
        val isNetworkError = DateFormatUtils.isNetworkError(error)
        if (isNetworkError || DateFormatUtils.isServerError(error)) {
            VolleyErrorHandler.handleError(
                activity, error, null, false, false, FetchUpdatePolicyErrorType().type
            )
        }
        // A network error thus stops here without starting any data download.
        if (!isNetworkError) {
            activity.viewModel?.run {
                downloadAppData(
                    activity, callback = FetchUpdatePolicyFailureCallback(activity)
                )
            }
        }
    }
}
