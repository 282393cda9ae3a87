/*
 * Passes each VolleyError emitted by a LiveData to VolleyErrorHandler, together with the activity
 * and the response type to parse the error body against.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist

import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

class VolleyErrorObserver(
    private val activity: ParentAppCompatActivity,
    private val itemType: Int
) : Observer<Any?> {

    override fun onChanged(volleyError: Any?) {
        if (itemType == 0) {
            // The anonymous TypeToken subclass keeps the generic type ApiResponse<Any> available
            // at runtime, which type erasure would otherwise drop.
            val type = object : TypeToken<ApiResponse<Any>>() {}.type
            // Any value that is not a VolleyError throws at this cast.
            VolleyErrorHandler.handleError(activity, volleyError as VolleyError, null, false, false, type)
        } else {
            val type = object : TypeToken<ApiResponse<Any>>() {}.type
            VolleyErrorHandler.handleError(activity, volleyError as VolleyError, null, false, false, type)
        }
    }
}
