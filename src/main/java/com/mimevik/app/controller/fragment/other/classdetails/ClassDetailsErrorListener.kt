package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.controller.viewmodelutil.RequestRunner
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

/**
 * Kind 0 expects a ClassDetailsFragment and a ParentAppCompatActivity. Any other kind expects a
 * RequestRunner and RequestCallbacks, and a mismatch fails the casts.
 */
class ClassDetailsErrorListener(
    @JvmField val kind: Int,
    @JvmField val owner: Any,
    @JvmField val captured: Any
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // kind selects which error callback this listener serves
        when (kind) {
            0 -> {
                val fragment = owner as ClassDetailsFragment
                val activity = captured as ParentAppCompatActivity

                (fragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)?.dismiss()

                // The error body is interpreted as an ApiResponse.
                val type = object : TypeToken<ApiResponse<Any>>() {}.type
                VolleyErrorHandler.handleError(activity, error, null, false, false, type)
            }
            else -> {
                val runner = owner as RequestRunner
                val callbacks = captured as RequestCallbacks<*>
                val runningRequests = runner.runningRequests
                // The running count is lowered before the error is published and the callback
                // runs, so both see the updated count.
                runningRequests.value = runningRequests.value - 1
                runner.lastError.value = error
                callbacks.onError.invoke(error)
            }
        }
    }
}
