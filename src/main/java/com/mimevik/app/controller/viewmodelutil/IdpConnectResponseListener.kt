/*
 * On a successful IdP connect response, decrements pendingRequestCount, stores the response under
 * "idp_token" and chains into loadUserByToken with the given country code. The callbacks therefore
 * get their result from that follow-up load.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import app.shared.SharedUtils

class IdpConnectResponseListener(val impl: CanInteractWithIdpImpl, val countryCode: String, val callbacks: RequestCallbacks<UserModel>) : Response.Listener<IdpConnectResponse?> {
    override fun onResponse(intent: IdpConnectResponse?) {
        impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
        SharedUtils.saveValue(impl.application, intent, "idp_token")
        impl.loadUserByToken(countryCode, callbacks)
    }
}
