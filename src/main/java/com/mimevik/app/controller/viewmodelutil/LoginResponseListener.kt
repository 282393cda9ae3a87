/*
 * Handles the email login response. It decrements pendingRequestCount and, when the response
 * carries a user, stores it under "user" and passes it to onSuccess.
 */
package com.mimevik.app.controller.viewmodelutil

import android.os.Bundle
import androidx.core.view.m2
import com.android.volley.Response
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import app.shared.SharedUtils

class LoginResponseListener(val impl: CanInteractWithIdpImpl, val callbacks: RequestCallbacks<UserModel>) : Response.Listener<ApiResponse<UserModel?>?> {
    override fun onResponse(intent: ApiResponse<UserModel?>?) {
        impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
        val data = intent?.data
        // A null response, or one with null data, stops here after the decrement, and no callback
        // is invoked.
        if (data != null) {
            SharedUtils.saveValue(impl.application, data, "user")
            val params = Bundle()
            params.putString("method", "email")
            m2.h0(impl.application, "login", params)
            callbacks.onSuccess(data)
        }
    }
}
