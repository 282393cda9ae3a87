/*
 * Error listener for the refresh path. Only variant 0 acts: it decrements pendingRequestCount,
 * publishes the error on refreshErrors and calls onError.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.android.volley.VolleyError

class FailureDispatchListener(val target: Any?, val callbacks: RequestCallbacks<*>, val variant: Int) : Response.ErrorListener {
    override fun onErrorResponse(intent: VolleyError) {
        when (variant) {
            0 -> {
                // target is typed Any?, so this cast throws if variant 0 is paired with any other
                // object.
                val impl = target as CanInteractWithIdpImpl
                impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
                impl.refreshErrors.value = intent
                callbacks.onError(intent)
            }
        }
    }
}
