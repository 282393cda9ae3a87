/*
 * Routes a Volley error to a handler chosen by an integer kind. Kind 0 goes to a
 * TaxIdentificationNumberDialog, kind 1 to the checkout view model, and any other kind to the
 * challenge view model. Each branch passes the error on with !!, so a null error throws
 * NullPointerException.
 */
package com.mimevik.app.controller.dialog

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

class MultiErrorListener(
    kind: Int,
    any: Any,
) : Response.ErrorListener {

    private val kind = kind
    private val target = any

    override fun onErrorResponse(volleyError: VolleyError?) {
        when (kind) {
            0 -> {
                (target as TaxIdentificationNumberDialog).run {
                    // The loading bar is hidden before the handler runs. The TypeToken passes
                    // ApiResponse<UserModel> as the expected response type.
                    findViewById<LoadingBar>(R.id.loading)?.hide()
                    VolleyErrorHandler.handleError(
                        activity,
                        volleyError!!,
                        null,
                        false,
                        false,
                        object : TypeToken<ApiResponse<UserModel>>() {}.type
                    )
                }
            }
            1 -> {
                CheckoutFragmentViewModel.onCheckoutError(target as CheckoutFragmentViewModel, volleyError!!)
            }
            else -> {
                ChallengeTabMainViewModel.loadAchievementsError(target as ChallengeTabMainViewModel, volleyError!!)
            }
        }
    }
}
