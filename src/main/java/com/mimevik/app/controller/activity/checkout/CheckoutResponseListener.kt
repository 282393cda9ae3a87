/*
 * Adapts a Volley success callback to CheckoutActivityViewModel.onCheckoutResponse, casting the
 * response to ApiResponse, so any other type throws ClassCastException. The Ref boxes let the
 * handler's writes reach every other holder of the same box.
 */
package com.mimevik.app.controller.activity.checkout

import android.app.Application

import com.android.volley.Response
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ApiResponse

import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

class CheckoutResponseListener(
    val sawFreePass: BooleanRef, val viewModel: CheckoutActivityViewModel,
    val product: ObjectRef<Any?>, val application: Application,
    val purchasable: ObjectRef<Purchasable?>
) : Response.Listener<Any?> {

    override fun onResponse(response: Any?) {
        CheckoutActivityViewModel.onCheckoutResponse(
            sawFreePass, viewModel, product, application, purchasable, response as ApiResponse<*>
        )
    }
}
