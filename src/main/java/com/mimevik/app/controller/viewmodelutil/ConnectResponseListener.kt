/*
 * Handles a successful Volley response for a CanInteractWithIdpImpl request and picks its
 * behaviour by variant. Each branch first decrements pendingRequestCount, which must already hold
 * a value or the !! throws. Variant 0 treats the payload as an IdpConnectResponse and stores it
 * under "idp_token". Any other variant continues with loadUserProfile.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import app.shared.SharedUtils

class ConnectResponseListener(val impl: CanInteractWithIdpImpl, val callbacks: RequestCallbacks<*>, val variant: Int) : Response.Listener<Any?> {
    override fun onResponse(intent: Any?) {
        when (variant) {
            0 -> {
                val response = intent as IdpConnectResponse?

                impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
                // The token is saved before onSuccess runs, so it is already stored when the
                // caller is notified.
                SharedUtils.saveValue(impl.application, response, "idp_token")
                @Suppress("UNCHECKED_CAST")
                (callbacks as RequestCallbacks<Any?>).onSuccess(response)
            }
            else -> {
                val response = intent as ApiResponse<Any?>?
                impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
                @Suppress("UNCHECKED_CAST")
                impl.loadUserProfile(callbacks as RequestCallbacks<UserModel>)
            }
        }
    }
}
