/*
 * Handles a failed business settings request by lowering the loader value, reporting the error
 * through VolleyErrorHandler and logging it. It then chooses the next step. A non-network error
 * with non-empty stored settings calls onSuccess. A non-network error with nothing stored posts a
 * RetryBrandRunnable to the main handler after 5000 ms, passing the same attempt value.
 */
package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.SettingModel
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import app.util.helpers.DateFormatUtils

class SettingsErrorListener2(
    val attempt: Int,
    val activity: ParentAppCompatActivity,
    val loader: MutableLiveValue<Int>,
    val onSuccess: () -> Unit
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        loader.value = (loader.value as Number).toInt() - 1
        VolleyErrorHandler.handleError(
            activity, error, activity.getString(R.string.error_while_fetching_business_settings),
            false, false, object : TypeToken<List<SettingModel>>() {}.type
        )
        LogManager.error("MandatoryDataTag", "An error occurred when retrieving settings.")
        val noNetwork = DateFormatUtils.isNetworkError(error)
        val success = !noNetwork && (MandatoryDataStorage.loadSettings(activity) as Collection<*>?)?.isNotEmpty() == true
        if (success) {
            onSuccess()
        } else if (!noNetwork) {
            activity.mainHandler.postDelayed(RetryBrandRunnable(attempt, activity, loader, onSuccess), 5000)
        }
    }
}
