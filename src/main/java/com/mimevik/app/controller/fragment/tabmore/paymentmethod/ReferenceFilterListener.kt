/*
 * Handles a successful payment-method delete by clearing the view model's showLoader and writing
 * back _creditCards without the deleted card, so the list updates without a refetch.
 */
package com.mimevik.app.controller.fragment.tabmore.paymentmethod

import com.android.volley.Response
import com.mimevik.app.model.PaymentMethodModel
import com.mimevik.app.model.responses.ApiResponse

internal class ReferenceFilterListener(
    private val recurringDetailReference: String,
    merchantAccount: String,
    private val viewModel: MoreTabPaymentMethodsViewModel,
    paymentMethod: PaymentMethodModel
) : Response.Listener<ApiResponse<String>> {

    override fun onResponse(response: ApiResponse<String>?) {
        viewModel.showLoader.k(false)
        // Removes every card with a matching reference; cards without a recurring detail never
        // match and stay.
        val all = viewModel._creditCards.d().filterNot {
            it.recurringDetail?.recurringDetailReference == recurringDetailReference
        }
        viewModel._creditCards.k(all)
    }
}
