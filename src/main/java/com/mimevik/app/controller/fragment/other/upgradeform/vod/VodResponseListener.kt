/*
 * Handles Volley success responses for three requests, chosen by kind, and casts owner, payload
 * and response to the types that kind expects. Kind 0 hands an ApiResponse and the
 * ApplicationClass to UpgradeFormMainVODViewModel.handleApiResponse. Kind 1 passes the owner's
 * pendingRequestCount with -1 to p_2.g, then reports success with Unit. Any other kind takes the
 * second component of an ApiResponse as the bookings list, passes loadingCount with -1 to p_2.g,
 * saves the list under "bookings_of_the_day" and hands it to the callback.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.vod

import androidx.navigation.p_2

import com.android.volley.Response
import com.mimevik.app.ApplicationClass
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.DailyBookingsViewModel
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpApiResponse
import app.shared.SharedUtils

// Shared response listener; [kind] selects which request's response is handled.
class VodResponseListener(private val kind: Int, private val owner: Any, private val payload: Any) : Response.Listener<Any> {
    override fun onResponse(response: Any) {
        // The casts are not checked against kind. A mismatched owner, payload or response throws
        // ClassCastException at that point.
        when (kind) {
            0 -> {
                val vm = owner as UpgradeFormMainVODViewModel
                val application = payload as ApplicationClass
                val response1 = response as ApiResponse
                UpgradeFormMainVODViewModel.handleApiResponse(vm, application, response1)
            }
            1 -> {
                val impl = owner as CanInteractWithIdpImpl
                val callback = payload as RequestCallbacks<Unit?>
                val response1 = response as IdpApiResponse
                // decrements the pending request counter
                p_2.g(impl.pendingRequestCount.value, -1, impl.pendingRequestCount)
                callback.onSuccess(Unit)
            }
            else -> {
                val vm = owner as DailyBookingsViewModel
                val callback = payload as RequestCallbacks<List<*>?>
                // A null bookings value is passed through unchanged to both saveValue and
                // onSuccess.
                val bookings = (response as ApiResponse).component2() as List<*>?
                // decrements the loading counter
                p_2.g(vm.loadingCount.value, -1, vm.loadingCount)
                // saveValue is called before onSuccess, so the callback runs only after this call
                // returns.
                SharedUtils.saveValue(vm.application, bookings, "bookings_of_the_day")
                callback.onSuccess(bookings)
            }
        }
    }
}
