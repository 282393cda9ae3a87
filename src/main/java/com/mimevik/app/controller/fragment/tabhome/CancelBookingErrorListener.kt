/*
 * Hides the owning fragment's loading bar when a Volley request fails, then hands the error to
 * VolleyErrorHandler together with a Gson type for ApiResponse<Any>, so that the error body can be
 * read in the app's response shape.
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

class CancelBookingErrorListener(
    private val fragment: SolteTiaDetailsFragment,
    private val activity: ParentAppCompatActivity,
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) =
        onErrorMain(error)

    private fun onErrorMain(error: VolleyError) {
        // The safe calls skip the hide when the fragment no longer has a view.
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.hide()

        // An anonymous TypeToken subclass keeps the generic type ApiResponse<Any> at runtime,
        // which a plain class literal would lose to erasure.
        val errorTypeToken = object : TypeToken<ApiResponse<Any>>() {}.type

        VolleyErrorHandler.handleError(activity, error, null, false, false, errorTypeToken)
    }
}
