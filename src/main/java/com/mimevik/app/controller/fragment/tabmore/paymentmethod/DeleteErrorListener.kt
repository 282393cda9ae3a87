/*
 * Handles a failed payment-method delete: the VolleyError is posted to the view model's
 * deletePaymentMethodsError, then its showLoader is cleared, undoing the loader
 * deletePaymentMethods turned on.
 */
package com.mimevik.app.controller.fragment.tabmore.paymentmethod

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.model.PaymentMethodModel

internal class DeleteErrorListener(
    merchantAccount: String,
    private val viewModel: MoreTabPaymentMethodsViewModel,
    paymentMethod: PaymentMethodModel
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        viewModel.deletePaymentMethodsError.k(error)
        viewModel.showLoader.k(false)
    }
}
