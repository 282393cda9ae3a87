/*
 * Acts as a Volley error listener whose integer kind decides how the untyped data and activity are
 * cast and which loading bar is hidden before the error is passed to VolleyErrorHandler. Kinds
 * other than 0 and 1 do nothing.
 */
package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.tabchallenge.ChallengeTabChallengeDetailsFragment
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

class ErrorResponseHandler(
    private val kind: Int,
    val data: Any?,
    val activity: Any?
) : Response.ErrorListener {

    override fun onErrorResponse(volleyError: VolleyError) {
        when (kind) {
            0 -> {
                // 1.) hide the 'loading' progress bar
                // 2.) Inform the user of the error
                val customLoadingBar = data as LoadingBar?
                val activity = activity as ParentAppCompatActivity
                customLoadingBar?.hide()

                // Say we could not retrieve the topics
                VolleyErrorHandler.handleError(activity, volleyError, activity.getString(R.string.error_while_fetching_class_categories), false, false, object : TypeToken<ApiResponse<Any>>() {}.type)

                LogManager.error("CountryDataTag", "An error occurred when retrieving topics.")
            }
            1 -> {
                // Kind 1 expects the fragment; its loading bar is found through the fragment's
                // cached-view lookup and hidden, and no custom message is passed to the handler.
                val fragment = data as ChallengeTabChallengeDetailsFragment
                val activity = activity as ParentAppCompatActivity
                (fragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)?.hide()
                VolleyErrorHandler.handleError(activity, volleyError, null, false, false, object : TypeToken<ApiResponse<Any>>() {}.type)
            }
        }
    }
}
