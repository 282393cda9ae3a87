/*
 * Adapts a Volley error callback to CheckoutActivityViewModel.onCheckoutError, passing the
 * application, the view model and the shared sawFreePass box along with the error unchanged.
 */
package com.mimevik.app.controller.activity.checkout

import android.app.Application

import com.android.volley.Response
import com.android.volley.VolleyError

import kotlin.jvm.internal.Ref.BooleanRef

class CheckoutErrorListener(
    val application: Application,
    val viewModel: CheckoutActivityViewModel,
    val sawFreePass: BooleanRef
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        CheckoutActivityViewModel.onCheckoutError(application, viewModel, sawFreePass, error)
    }
}
