/*
 * Handles successful Volley responses for two requests, choosing the branch by kind and reading
 * first, second and third as that branch's arguments, so a mismatched type throws
 * ClassCastException. Both branches first lower a pending-request counter, then store the result
 * through SharedUtils under a fixed key.
 */
package com.mimevik.app.controller.activity

import app.shared.SharedUtils
import com.android.volley.Response
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.BrandModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.livedataktx.MutableLiveValue

class BrandIdpResponseListener(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : Response.Listener<Any?> {

    override fun onResponse(result: Any?) {
        when (kind) {
            // Brand response
            0 -> {
                val showLoader = first as MutableLiveValue<Int>
                val activity = second as ParentAppCompatActivity
                val onSuccess = third as () -> Unit
                val response = result as ApiResponse<BrandModel?>
                showLoader.value = showLoader.value!! - 1
                // A null data field stores nothing, but onSuccess still runs, so startup continues
                // without a new brand.
                response.data?.let { data ->
                    SharedUtils.saveValue(activity, data, "brand")
                }
                onSuccess()
            }

            // IDP token response
            else -> {
                val impl = first as CanInteractWithIdpImpl
                val countryCode = second as String
                val callbacks = third as RequestCallbacks<UserModel>
                val response = result as IdpConnectResponse
                impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
                // The token is saved through the application context before loadUserByToken is
                // called.
                SharedUtils.saveValue(impl.application, response, "idp_token")
                impl.loadUserByToken(countryCode, callbacks)
            }
        }
    }
}
