/*
 * Volley success listener chosen by an integer. Selector 0 caches booking limits from the response
 * and then runs a callback. Selector 1 forwards to ClassDetailsFragment.onLoadBookingSuccess. Any
 * other selector does nothing, because the when has no else branch.
 */
package com.mimevik.app.controller.activity.home

import android.app.Activity
import com.android.volley.Response
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import app.shared.SharedUtils

// Shared response listener; [selector] picks which of the wrapped callbacks runs.
class HomeResponseListener private constructor(
    private val selector: Int,
    private val activity: Activity,
    private val target: Any?,
    private val argument: Any?
) : Response.Listener<Any?> {
    override fun onResponse(value: Any?) {
        when (selector) {
            0 -> {
                val loadingBar = target as LoadingBar?
                val currentActivity = activity as HomeActivity
                @Suppress("UNCHECKED_CAST")
                val invokeOnSuccess = argument as () -> Unit
                val response = value as ApiResponse<*>?
                loadingBar?.hide()
                if (response != null) {
                    // The data is cast to a list; when it or the whole response is null, nothing
                    // is saved, but the callback below still runs.
                    val bookingLimits = response.data as List<*>?
                    if (bookingLimits != null) {
                        SharedUtils.saveValue(currentActivity, bookingLimits, "booking_limits")
                    }
                }
                invokeOnSuccess()
            }
            1 -> ClassDetailsFragment.onLoadBookingSuccess(
                target as VolleyErrorHandler.ApiErrorDialogModel?,
                argument as ClassDetailsFragment,
                activity as HomeActivity,
                value as ApiResponse<*>?
            )
        }
    }

    /**
     * This public constructor reorders its parameters to match the private constructor's slot
     * order.
     */
    constructor(target: Any?, activity: Activity, argument: Any?, selector: Int) : this(selector, activity, target, argument)

    /**
     * Fixes selector 1 and puts the error model in target and the fragment in argument, the order
     * in which branch 1 casts them.
     */
    constructor(
        activity: HomeActivity,
        fragment: ClassDetailsFragment,
        errorModel: VolleyErrorHandler.ApiErrorDialogModel?
    ) : this(1, activity, errorModel, fragment)
}
