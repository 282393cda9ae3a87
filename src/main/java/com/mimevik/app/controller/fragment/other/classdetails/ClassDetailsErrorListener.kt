package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

/**
 * Kind 0 expects a ClassDetailsFragment and a ParentAppCompatActivity; it is the only kind
 * served (the request-runner kind had no runner class in this version).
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
        }
    }
}
