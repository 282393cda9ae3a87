/*
 * Handles failed Volley requests for clubs and for the pass list, choosing by kind; primary is a
 * loading bar for kind 0 and the pass fragment for any other kind. Both branches hide a loader and
 * pass the error to VolleyErrorHandler with a generic ApiResponse type token.
 */
package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.tabhome.HomeTabChoosePassFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ClubsErrorListener(
    private val primary: Any?,
    private val activity: ParentAppCompatActivity,
    private val kind: Int,
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        when (kind) {
            // Club download failed
            0 -> {
                // Nullable cast, so a null loader is allowed and only skips hiding.
                val loader = primary as LoadingBar?
                loader?.hide()
                val errorMessage = activity.getString(R.string.error_while_fetching_clubs)
                val type: Type = object : TypeToken<ApiResponse<Any>>() {}.type
                // Only this branch supplies its own message and writes a log entry; the pass list
                // branch passes null as the message.
                VolleyErrorHandler.handleError(
                    activity,
                    error,
                    errorMessage,
                    false,
                    false,
                    type,
                )
                LogManager.error("CountryDataTag", "An error occurred when retrieving clubs.")
            }

            // Pass list load failed
            else -> {
                val fragment = primary as HomeTabChoosePassFragment
                // Found through the fragment's view, which is null when the fragment has no view,
                // and then no loader is hidden.
                val loader = fragment.view?.findViewById<LoadingBar?>(R.id.loading)
                loader?.hide()
                val type: Type = object : TypeToken<ApiResponse<Any>>() {}.type
                VolleyErrorHandler.handleError(
                    activity,
                    error,
                    null,
                    false,
                    false,
                    type,
                )
            }
        }
    }
}
