/*
 * Handles failed Volley requests for two screens, picking the branch by kind and reading primary
 * and secondary as the objects that branch expects. Each branch hides a loading bar, then hands
 * the error to VolleyErrorHandler with a type token for a generic ApiResponse body. Only the topic
 * group branch passes its own message and writes a log entry. Any kind other than 0 or 1 does
 * nothing.
 */
package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.tabchallenge.ChallengeTabLeaderboardFragment
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class BranchErrorListener(
    private val kind: Int,
    private val primary: Any?,
    private val secondary: Any?,
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        when (kind) {
            // Topic group download failed
            0 -> {
                // The cast is to a nullable type, so a null primary only skips hiding, while
                // secondary must be an activity or the cast throws.
                val loader = primary as LoadingBar?
                val activity = secondary as ParentAppCompatActivity
                loader?.hide()
                val errorMessage = activity.getString(R.string.error_while_fetching_search_categories)
                val type: Type = object : TypeToken<ApiResponse<Any>>() {}.type
                VolleyErrorHandler.handleError(
                    activity,
                    error,
                    errorMessage,
                    false,
                    false,
                    type,
                )
                LogManager.error("CountryDataTag", "An error occurred when retrieving topic groups.")
            }

            // Leaderboard load failed
            1 -> {
                val fragment = primary as ChallengeTabLeaderboardFragment
                val activity = secondary as ParentAppCompatActivity
                // The loader is looked up in the fragment's view, so if the fragment has no view
                // nothing is hidden, but the error is still handled.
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
