/*
 * Turns Volley request failures into the reaction each caller needs, chosen by the integer kind
 * fixed at construction. Target is cast to the matching type: 0 a BaseWebViewActivity, 1 a
 * no-argument function, 2 to 4 a view model each, 5 a CanInteractWithIdpImpl, anything else a
 * ParentAppCompatActivity. A mismatched target fails with ClassCastException only when an error
 * arrives. ResponseDispatcher uses the same kind-and-target scheme for successes, but its numbers
 * match these only at 0.
 */
package com.mimevik.app.controller.activity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.other.upgradeform.regular.UpgradeFormMainViewModel
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.notifications.GoToPenaltyAction
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

class ErrorDispatcher(
    private val kind: Int,
    private val target: Any,
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        when (kind) {
            0 -> {
                val webViewActivity = target as BaseWebViewActivity
                webViewActivity.findViewById<LoadingBar>(R.id.loading)?.hide()

                error.let { volleyError ->
                    val type = object : TypeToken<IdpApiResponse<Any>>() {}.type
                    // The shared handler sees the error first, given the IdpApiResponse type it
                    // expects for the body. The page then still switches to its own error state
                    // below.
                    VolleyErrorHandler.handleError(webViewActivity, volleyError, null, false, false, type)
                    val connectivityManager = webViewActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    val hasInternet = connectivityManager?.let {
                        it.getNetworkCapabilities(it.activeNetwork)?.run {
                            hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        } ?: false
                    } ?: false

                    // -6: no connection, -44: token could not be fetched
                    val errorCode = if (!hasInternet) {
                        -6
                    } else {
                        -44
                    }
                    webViewActivity.showErrorState(errorCode, true)
                }
            }
            1 -> {
                // Unchecked cast: the function's result is ignored, and the error is not passed to
                // it.
                val next = target as () -> Any?
                next()
            }
            2 -> {
                val viewModel = target as UpgradeFormMainViewModel
                UpgradeFormMainViewModel.onSubmitRequestError(viewModel, error)
            }
            3 -> {
                val viewModel = target as MoreTabPersonalDetailsViewModel
                viewModel.deletePictureError(error)
            }
            4 -> {
                val viewModel = target as UserUpdateViewModel
                viewModel.onUpdateError(error)
            }
            5 -> {
                val implWithIdp = target as CanInteractWithIdpImpl
                // Requires the counter to hold a value. It is decremented before the error is
                // published, so with 2 pending, loginErrors observers see 1.
                implWithIdp.pendingRequestCount.run {
                    value = value!! - 1
                }

                implWithIdp.loginErrors.value = error
            }
            else -> {
                val parentAppCompatActivity = target as ParentAppCompatActivity
                GoToPenaltyAction.GoToPenaltyLiveAction.onPenaltyError(parentAppCompatActivity, error)
            }
        }
    }
}
