/*
 * Success listener in which only variant 0 acts. It decrements pendingRequestCount on the
 * CanInteractWithIdpImpl target and reports Unit to onSuccess, and the IdpApiResponse body is
 * ignored. Other variants leave the counter unchanged.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpApiResponse

class ResponseDispatchListener(val target: Any?, val callbacks: RequestCallbacks<*>, val variant: Int) : Response.Listener<Any?> {
    override fun onResponse(intent: Any?) {
        when (variant) {
            0 -> {
                val impl = target as CanInteractWithIdpImpl
                val response = intent as IdpApiResponse<*>?
                impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
                @Suppress("UNCHECKED_CAST")
                (callbacks as RequestCallbacks<Any?>).onSuccess(Unit)
            }
        }
    }
}
