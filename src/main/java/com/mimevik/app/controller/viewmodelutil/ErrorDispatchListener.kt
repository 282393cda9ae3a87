/*
 * Routes a Volley error from a CanInteractWithIdpImpl request. Both branches decrement
 * pendingRequestCount and forward the error to callbacks.onError. Variant 0 also publishes the
 * error on resetErrors, and any other variant publishes it on resendErrors.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.android.volley.VolleyError

class ErrorDispatchListener(val impl: CanInteractWithIdpImpl, val callbacks: RequestCallbacks<*>, val variant: Int) : Response.ErrorListener {
    override fun onErrorResponse(intent: VolleyError) = when (variant) {
        0 -> {
            impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
            impl.resetErrors.value = intent
            callbacks.onError(intent)
        }
        else -> {
            impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
            impl.resendErrors.value = intent
            callbacks.onError(intent)
        }
    }
}
