/*
 * Error listener for the cancellation-data request that
 * SolteTiaDetailsFragment.loadCancellationFee sends. It takes down the loading bar that method
 * shows, then passes the error to VolleyErrorHandler with a Gson type for ApiResponse<Any>.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

class CancellationFeeErrorListener(
    private val fragment: SolteTiaDetailsFragment,
    private val activity: ParentAppCompatActivity,
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) =
        onErrorMain(error)

    private fun onErrorMain(error: VolleyError) {
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.hide()

        // The anonymous subclass keeps the full generic type at runtime; without it, erasure would
        // leave only ApiResponse.
        val errorTypeToken = object : TypeToken<ApiResponse<Any>>() {}.type

        VolleyErrorHandler.handleError(activity, error, null, false, false, errorTypeToken)
    }
}
