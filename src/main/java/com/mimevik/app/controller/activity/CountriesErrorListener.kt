/*
 * Handles a failed countries request by lowering the shared loader value, reporting the error
 * through VolleyErrorHandler and logging it. It then picks the next step from the error kind and
 * the stored countries. A non-network error with a non-empty stored country list calls onSuccess,
 * and a non-network error with nothing stored posts a u_2 runnable to the activity's main handler
 * after 5000 ms.
 */
package com.mimevik.app.controller.activity

import androidx.room.u_2
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.CountryModel
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import app.util.helpers.DateFormatUtils

class CountriesErrorListener(
    val activity: ParentAppCompatActivity,
    val loader: MutableLiveValue<Int>,
    val onSuccess: () -> Unit
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // Each failed or successful response lowers the loader value by one, so 2 becomes 1.
        loader.value = (loader.value as Number).toInt() - 1
        VolleyErrorHandler.handleError(
            activity, error, activity.getString(R.string.error_while_fetching_countries),
            false, false, object : TypeToken<List<CountryModel>>() {}.type
        )
        LogManager.error("MandatoryDataTag", "An error occurred when retrieving countries.")
        val noNetwork = DateFormatUtils.isNetworkError(error)
        val success = !noNetwork && (MandatoryDataStorage.loadCountries(activity) as Collection<*>?)?.isNotEmpty() == true
        if (success) {
            onSuccess()
        } else if (!noNetwork) {
            activity.mainHandler.postDelayed(
                u_2(1, activity, loader, onSuccess),
                5000
            )
        }
    }
}
