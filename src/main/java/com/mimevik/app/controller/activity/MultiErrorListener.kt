/*
 * Dispatches a request error by kind, and casts target and payload to different types in each
 * branch. Kind 0 is an instructors fetch: it hides the optional LoadingBar, reports the error
 * through VolleyErrorHandler and logs it. Any other kind is a profile request on
 * CanInteractWithIdpImpl: it lowers pendingRequestCount, publishes the error to profileErrors and
 * forwards it to the callbacks.
 */
package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

class MultiErrorListener(val kind: Int, val target: Any?, val payload: Any?
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // The constructor arguments must match kind, because a mismatch makes the casts below
        // throw ClassCastException.
        when (kind) {
            0 -> {
                val loader = target as LoadingBar?
                val activity = payload as ParentAppCompatActivity
                loader?.hide()
                VolleyErrorHandler.handleError(activity, error, activity.getString(R.string.error_while_fetching_instructors),
                    false, false, object : TypeToken<List<InstructorModel>>() {}.type)
                LogManager.error("CountryDataTag", "An error occurred when retrieving instructors.")
            }
            else -> {
                val helper = target as CanInteractWithIdpImpl
                val callbacks = payload as RequestCallbacks<*>
                helper.pendingRequestCount.value = (helper.pendingRequestCount.value as Number).toInt() - 1
                helper.profileErrors.value = error
                callbacks.onError(error)
            }
        }
    }

}
