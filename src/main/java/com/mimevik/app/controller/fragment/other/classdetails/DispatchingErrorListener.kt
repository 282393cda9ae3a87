package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.SolteTiaDetailsFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

/**
 * Sends a Volley error to the screen that matches kind. Kinds 0 and 1 expect a
 * ClassDetailsFragment, and any other value expects a SolteTiaDetailsFragment. If the fragment is
 * the wrong type, the cast throws ClassCastException.
 */
class DispatchingErrorListener(
    private val fragment: BackableNamedFragment,
    private val activity: ParentAppCompatActivity,
    private val kind: Int
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        when (kind) {
            // Cancelling a booking or waitlist entry failed
            0 -> {
                val target = fragment as ClassDetailsFragment
                target.view?.findViewById<LoadingBar>(R.id.loading)?.hide()
                // Only the cancel path turns controls back on. The load path (kind 1) just hides
                // the loading bar.
                target.enableControls()
                val type = object : TypeToken<ApiErrorResponse>() {}.type
                VolleyErrorHandler.handleError(activity, error, null, false, false, type)
            }
            // Loading the cancellation data failed
            1 -> {
                val target = fragment as ClassDetailsFragment
                target.view?.findViewById<LoadingBar>(R.id.loading)?.hide()
                val type = object : TypeToken<ApiErrorResponse>() {}.type
                VolleyErrorHandler.handleError(activity, error, null, false, false, type)
            }
            // Using a daily pass failed
            else -> {
                // Every kind other than 0 or 1 ends up here, including negative values.
                val target = fragment as SolteTiaDetailsFragment
                target.view?.findViewById<LoadingBar>(R.id.loading)?.hide()
                val type = object : TypeToken<ApiErrorResponse>() {}.type
                VolleyErrorHandler.handleError(activity, error, null, false, false, type)
            }
        }
    }
}
