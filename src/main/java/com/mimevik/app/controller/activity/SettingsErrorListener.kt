/*
 * Handles a failed settings request: hides the loader, reports and logs the error, then either
 * continues with stored settings or schedules a retry. The retry count passes unchanged into
 * RetrySettingsRunnable, which lowers it by one when it runs.
 */
package com.mimevik.app.controller.activity

import app.util.helpers.DateFormatUtils
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SettingsErrorListener(
    private val retriesLeft: Int,
    private val activity: ParentAppCompatActivity,
    private val loader: LoadingBar?,
    private val onSuccess: () -> Unit,
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        loader?.hide()
        val errorMessage = activity.getString(R.string.error_while_fetching_business_settings)
        val type: Type = object : TypeToken<ApiResponse<Any>>() {}.type
        VolleyErrorHandler.handleError(
            activity,
            error,
            errorMessage,
            false,
            false,
            type,
        )
        LogManager.error("MandatoryDataTag", "An error occurred when retrieving settings.")
        // Outcomes: on a network error nothing more happens; on another error with a non-empty
        // stored list, onSuccess runs; on another error with no list or an empty one, a retry is
        // posted on the main handler after 5 seconds.
        val noConnection = DateFormatUtils.isNetworkError(error)
        // Cached settings allow the app to continue; otherwise retry later
        val finishedInitialization = !noConnection && !MandatoryDataStorage.loadSettings(activity)
            .isNullOrEmpty()
        if (finishedInitialization) {
            onSuccess()
        } else if (!noConnection) {
            activity.mainHandler.postDelayed(RetrySettingsRunnable(retriesLeft, activity, loader, onSuccess), 5_000)
        }
    }
}
