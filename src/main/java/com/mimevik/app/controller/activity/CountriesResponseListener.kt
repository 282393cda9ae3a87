/*
 * Handles a successful countries response by lowering the shared loader value by one and saving
 * the returned countries under the "countries" key. It then calls onSuccess. Null data skips the
 * save, but onSuccess still runs.
 */
package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.livedataktx.MutableLiveValue
import app.shared.SharedUtils

class CountriesResponseListener(
    val activity: ParentAppCompatActivity,
    val loader: MutableLiveValue<Int>,
    val onSuccess: () -> Unit
) : Response.Listener<Any> {
    override fun onResponse(response: Any) {
        val apiResponse = response as ApiResponse<*>
        loader.value = (loader.value as Number).toInt() - 1
        // countries are stored sorted by name, ignoring case
        (apiResponse.data as List<CountryModel>?).takeIf { it != null }
            ?.sortedWith(NullSafeCountryNameComparator<CountryModel>(String.CASE_INSENSITIVE_ORDER))
            ?.let {
                SharedUtils.saveValue(activity, it, "countries")
            }

        onSuccess()
    }

}
