/*
 * Routes Volley request failures back to the screen that made the request. The private constructor
 * stores a selector, the activity and two untyped slots, and onErrorResponse casts them for the
 * chosen branch. Selector 0 and the class-details branch both hide a loading bar and pass the
 * error to VolleyErrorHandler. Selector 1 hands the error to the splash view model.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.splash.SplashActivityViewModel
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

// Shared error listener; [selector] picks which of the wrapped callbacks runs.
class HomeErrorHandler private constructor(
    private val selector: Int,
    private val target: Any?,
    private val activity: ParentAppCompatActivity,
    private val argument: Any?
) : Response.ErrorListener {
    override fun onErrorResponse(e1: VolleyError) {
        when (selector) {
            0 -> {
                val loadingBar = target as LoadingBar?
                val currentActivity = activity as HomeActivity
                @Suppress("UNCHECKED_CAST")
                val invokeOnError = argument as () -> Unit
                loadingBar?.hide()
                // The anonymous TypeToken subclass keeps the generic ApiResponse<Any> type at
                // runtime, which erasure would otherwise lose, so the error body can be parsed
                // against it.
                val type: Type = object : TypeToken<ApiResponse<Any>>() {}.type
                VolleyErrorHandler.handleError(currentActivity, e1, null, false, false, type)
                // The caller's callback runs only after the error has been handled.
                invokeOnError()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                (target as SplashActivityViewModel).onUserDetailsFetchFailed(
                    activity,
                    argument as (Boolean) -> Unit,
                    e1
                )
            }
            else -> {
                val fragment = target as ClassDetailsFragment
                val errorModel = argument as VolleyErrorHandler.ApiErrorDialogModel?
                val currentActivity = activity as HomeActivity
                fragment.view?.findViewById<LoadingBar>(R.id.loading)?.hide()
                if (errorModel != null) {
                    fragment.showErrorDialog(errorModel)
                }
                // Booking state is rebound only when the fragment has a class model, and the
                // loading flag is cleared first so the rebind sees the request as finished.
                fragment.classModel?.let {
                    fragment.bookingLoading = false
                    fragment.bindBookingState(currentActivity, it)
                }
                fragment.refreshViews()
                val type: Type = object : TypeToken<ApiResponse<Any>>() {}.type
                VolleyErrorHandler.handleError(currentActivity, e1, null, false, false, type)
                // The fragment learns that the request finished only at the end, after views are
                // refreshed and the error is handled.
                fragment.onBookingRequestFinished()
            }
        }
    }

    constructor(target: Any?, activity: ParentAppCompatActivity, argument: Function<*>?, selector: Int) : this(selector, target, activity, argument)

    constructor(activity: HomeActivity, fragment: ClassDetailsFragment, callback: VolleyErrorHandler.ApiErrorDialogModel?) : this(2, fragment, activity, callback)
}
