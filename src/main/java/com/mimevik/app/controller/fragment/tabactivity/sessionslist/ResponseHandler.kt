/*
 * Routes each Volley response by itemType to the matching handler, casting the target and extra to
 * the types that branch expects. Types 0 and 1 and the fallback delegate to static handlers on
 * their view models, passing the response as an ApiResponse. Type 2 handles billing addresses
 * inline: it updates a pending-request counter, caches the list and hands it to the caller's
 * callbacks.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist

import androidx.navigation.p_2
import com.android.volley.Response
import com.mimevik.app.ApplicationClass
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsViewModel
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import app.shared.SharedUtils

class ResponseHandler : Response.Listener<Any?> {

    private val itemType: Int
    private val target: Any?
    private val extra: Any?

    constructor(itemType: Int, target: Any?, extra: Any?) {
        this.itemType = itemType
        this.target = target
        this.extra = extra
    }

    override fun onResponse(apiResponse: Any?) {
        if (itemType == 0) {
            ActivityTabSessionsListPagerViewModel.handleDatasetResponse(
                target as ActivityTabSessionsListPagerViewModel,
                extra as BookableListPagerViewModel.TabInfo,
                apiResponse as ApiResponse<*>
            )
        } else if (itemType == 1) {
            MoreTabPaymentMethodsViewModel.handlePaymentMethodsResponse(
                target as MoreTabPaymentMethodsViewModel,
                extra as String,
                apiResponse as ApiResponse<*>
            )
        } else if (itemType == 2) {
            val viewModel = target as BillingAddressViewModel2
            val callbacks = extra as RequestCallbacks
            // The second component of the response is read as a nullable list.
            val list = (apiResponse as ApiResponse<*>).component2() as List<*>?
            // one request fewer is pending
            val pendingRequests = viewModel.pendingRequests
            // A null counter counts as 0, so it becomes -1 here; a counter of 2 drops to 1.
            pendingRequests.value = (pendingRequests.value ?: 0) - 1
            // A null list is not cached, but it is still passed to onSuccess below.
            if (list != null) {
                SharedUtils.putList(viewModel.cache, list, "billing_address")
            }
            callbacks.onSuccess.invoke(list)
        } else {
            // Any itemType other than 0, 1 or 2 ends up here, so a mismatched target or extra
            // fails at these casts.
            ProfileHeaderViewModel.onTierLoaded(
                target as ProfileHeaderViewModel,
                extra as ApplicationClass,
                apiResponse as ApiResponse<*>
            )
        }
    }
}
