/*
 * Serves as one Volley success listener for three callers, chosen by kind. Kind 0 passes the
 * response to the splash view model's user handler. Kind 1 passes it, with the tab info, to the
 * search results pager. Any other value decrements the pending request count on a
 * CanInteractWithIdpImpl and then calls the success callback with Unit.
 */
package com.mimevik.app.controller.activity.splash

import android.os.Bundle
import androidx.core.view.m2
import com.android.volley.Response
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.responses.ApiResponse

class SplashCallbackDispatcher(
    val kind: Int,
    val target: Any,
    val argument: Any
) : Response.Listener<Any?> {

    /**
     * target and argument must match kind, because a wrong pairing makes these casts fail with a
     * ClassCastException when the response arrives.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        when (kind) {
            0 -> (target as SplashActivityViewModel).onUserDetailsFetched(argument as (Boolean) -> Unit, response as ApiResponse<*>?)
            1 -> (target as HomeTabSearchResultPagerViewModel).onSearchResultsFetched(argument as BookableListPagerViewModel.TabInfo, response as ApiResponse<*>?)
            else -> {
                val idpImpl = target as CanInteractWithIdpImpl
                val pendingRequests = idpImpl.pendingRequestCount
                pendingRequests.value = pendingRequests.value!! - 1
                // Log the sign-up event
                Bundle().apply {
                    putString("method", "email")
                }.let {
                    m2.h0(idpImpl.application, "sign_up", it)
                }
                (argument as RequestCallbacks<Unit>).onSuccess(Unit)
            }
        }
    }
}
