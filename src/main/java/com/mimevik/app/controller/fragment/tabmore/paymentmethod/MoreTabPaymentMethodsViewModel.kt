/*
 * Holds the saved payment methods and drives their fetch and deletion over Volley.
 * getPaymentMethods and deletePaymentMethods each turn showLoader on and queue a request, and
 * their listeners turn it off. On success a listener updates _creditCards; on failure it posts the
 * error to getPaymentMethodsError or deletePaymentMethodsError. A successful delete goes to
 * ReferenceFilterListener, which drops the card locally, and a failed one to DeleteErrorListener.
 * Two visibility values are mapped from creditCards.
 */
package com.mimevik.app.controller.fragment.tabmore.paymentmethod

import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.PaymentMethodModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.network.AppComponent
import com.mimevik.app.utils.LiveEvent
import d.r.a.d_2
import d.r.a.g

class MoreTabPaymentMethodsViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    /**
     * internal so ReferenceFilterListener can read and replace the list after a successful delete.
     */
    internal val _creditCards: g<List<PaymentMethodModel>> = g<List<PaymentMethodModel>>().apply {
        k(emptyList())
    }

    val showLoader: g<Boolean> = g<Boolean>().apply {
        k(false)
    }

    val getPaymentMethodsError: LiveEvent<VolleyError> = LiveEvent()
    val deletePaymentMethodsError: LiveEvent<VolleyError> = LiveEvent()

    val creditCards: d_2<List<PaymentMethodModel>> = _creditCards
    /**
     * Example: an empty list maps to GONE here and VISIBLE for the empty view, and one card flips
     * both, so exactly one of the two is shown.
     */
    val btnActionVisibility: LiveData<Int> = Transformations.map(creditCards) {
        if (it.isEmpty()) View.GONE else View.VISIBLE
    }
    val emptyViewVisibility: LiveData<Int> = Transformations.map(creditCards) {
        if (it.isEmpty()) View.VISIBLE else View.GONE
    }

    fun deletePaymentMethods(paymentMethod: PaymentMethodModel) {
        // The delete call needs both values; if either is null the method returns before the
        // loader is shown, so nothing is sent and no error is posted.
        val merchantAccount = paymentMethod.merchantAccount ?: return
        val recurringReference = paymentMethod.recurringDetail?.recurringDetailReference ?: return

        showLoader.k(true)

        val request: Request<*> = AppComponent.getInstance().getWebService().deletePaymentMethods(
            getApplication(),
            merchantAccount,
            recurringReference,
            ReferenceFilterListener(recurringReference, merchantAccount, this, paymentMethod),
            DeleteErrorListener(merchantAccount, this, paymentMethod)
        )

        request.tag = request.javaClass.simpleName
        requestQueue.add(request)
    }

    fun getPaymentMethods() {
        showLoader.k(true)

        val request: Request<*> = AppComponent.getInstance().getWebService().getPaymentMethods(getApplication(),
            Response.Listener<ApiResponse<MutableList<PaymentMethodModel>>> { response ->
                val (_, creditCards) = response
                showLoader.k(false)
                // A null list leaves the current cards in place rather than clearing them.
                if(creditCards != null) {
                    _creditCards.k(creditCards)
                }
            },
            Response.ErrorListener { error ->
                getPaymentMethodsError.k(error)
                showLoader.k(false)
            })

        request.tag = request.javaClass.simpleName
        requestQueue.add(request)
    }

}
