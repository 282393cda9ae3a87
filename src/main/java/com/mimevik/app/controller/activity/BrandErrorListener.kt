/*
 * Handles a failed brand request by releasing one unit of the shared loader counter, reporting and
 * logging the error, and then deciding whether startup can go on. The decision rests on whether
 * the failure is a network error and whether a brand is already stored.
 */
package com.mimevik.app.controller.activity

import app.util.helpers.DateFormatUtils
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class BrandErrorListener(
    private val activity: ParentAppCompatActivity,
    private val showLoader: MutableLiveValue<Int>,
    private val onSuccess: () -> Unit,
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // showLoader counts outstanding loads and must hold a value here, or the !! throws.
        showLoader.value = showLoader.value!! - 1
        val errorMessage = activity.getString(R.string.error_while_fetching_brand_settings)
        val type: Type = object : TypeToken<ApiResponse<Any>>() {}.type
        VolleyErrorHandler.handleError(
            activity,
            error,
            errorMessage,
            false,
            false,
            type,
        )
        LogManager.error("MandatoryDataTag", "An error occurred when retrieving brands.")
        // Outcomes: on a network error nothing more happens; on another error with a stored brand,
        // onSuccess runs now; on another error without one, the brand load is posted again after 5
        // seconds.
        val noConnection = DateFormatUtils.isNetworkError(error)
        // A cached brand allows the app to continue; otherwise retry later
        val finishedInitialization = !noConnection && MandatoryDataStorage.loadBrand(activity) != null
        if (finishedInitialization) {
            onSuccess()
        } else if (!noConnection) {
            activity.mainHandler.postDelayed(ReloadBrandRunnable(activity, showLoader, onSuccess), 5_000)
        }
    }
}
