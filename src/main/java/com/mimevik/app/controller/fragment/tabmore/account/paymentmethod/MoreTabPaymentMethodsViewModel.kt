/*
 * Loads and deletes the user's saved payment methods through Volley requests and exposes the
 * results as LiveData for the payment methods screen. Each request raises a shared in-flight
 * counter in _showLoader. Each response or error handler in the companion lowers it again, then
 * either updates the card list or posts a one-shot error event. The visibilities of the edit
 * button and the empty view are derived from the card list, so any change to the list updates
 * both.
 */
package com.mimevik.app.controller.fragment.tabmore.account.paymentmethod

import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import app.shared.SharedUtils
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.PaymentMethodModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.android.volley.RequestQueue

class MoreTabPaymentMethodsViewModel(application: Application,
                                     private val requestQueue: RequestQueue,
                                     r: Resources
): LokaliseAwareAndroidViewModel(application, r) {
    /**
     * Counts running requests: it is incremented before each add to the queue and decremented in
     * the matching success or error handler.
     */
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    private val _creditCards = MutableLiveValue<List<PaymentMethodModel>>().apply { value = listOf() }
    /**
     * SingleLiveEvent delivers each error once, so a recreated view does not show it again.
     */
    private val _getPaymentMethodsError = SingleLiveEvent<VolleyError>()
    private val _deletePaymentMethodsError = SingleLiveEvent<VolleyError>()

    val showLoader: ObservableLiveData<Int> = _showLoader
    val getPaymentMethodsError: LiveData<VolleyError> = _getPaymentMethodsError
    val deletePaymentMethodsError: LiveData<VolleyError> = _deletePaymentMethodsError
    val creditCards: ObservableLiveData<List<PaymentMethodModel>> = _creditCards

    /**
     * An empty list hides the edit button and any card shows it; emptyViewVisibility is the exact
     * opposite.
     */
    val btnActionVisibility: LiveData<Int> = SharedUtils.map(creditCards, ::btnActionVisibilityFor)
    val emptyViewVisibility: LiveData<Int> = SharedUtils.map(creditCards, ::emptyViewVisibilityFor)

    fun getPaymentMethods(){
        // One more request running
        _showLoader.value = (_showLoader.value ?: 0) + 1
        requestQueue.add(WebServiceManager.getApis().getUserApi().fetchPaymentMethods(
            getApplication<Application>(),
            { response: ApiResponse<List<PaymentMethodModel>> -> onGetPaymentMethodsResponse(this, response) },
            { onGetPaymentMethodsError(this, it) }
        ).apply {
            // Tags the request with name() so the queue can find or cancel it by that tag.
            setTag(name())
        })
    }

    /**
     * Sends a delete only when the card has both a merchant account and a recurring detail
     * reference. Otherwise nothing is sent and the loader count is not touched.
     */
    fun deletePaymentMethods(paymentMethod: PaymentMethodModel){
        val merchantAccountDetails = paymentMethod.merchantAccount
        val recurringDetailReference = paymentMethod.recurringDetail?.recurringDetailReference
        if(merchantAccountDetails != null && recurringDetailReference != null) {
            _showLoader.value = (_showLoader.value ?: 0) + 1
            requestQueue.add(WebServiceManager.getApis().getUserApi().deletePaymentMethod(
                getApplication<Application>(),
                merchantAccountDetails,
                recurringDetailReference,
                { response: ApiResponse<List<PaymentMethodModel>> -> onDeletePaymentMethodsResponse(this, recurringDetailReference, response) },
                { onDeletePaymentMethodsError(this, it) }
            ).apply {
                setTag(name())
            })
        }
    }

    private companion object {
        fun onDeletePaymentMethodsError(
            model: MoreTabPaymentMethodsViewModel,
            error: VolleyError
        ) {
            // Request finished
            model._showLoader.value = (model._showLoader.value ?: 0) - 1
            model._deletePaymentMethodsError.value = error
        }

        fun onDeletePaymentMethodsResponse(
            model: MoreTabPaymentMethodsViewModel,
            recurringDetailReference: String,
            response: ApiResponse<*>
        ) {
            model._showLoader.value = (model._showLoader.value ?: 0) - 1
            // The list is updated locally by dropping every card whose reference matches. With
            // references A, B and C, deleting B leaves A and C. Cards without a recurring detail
            // are always kept, since their null reference never matches.
            model._creditCards.value.orEmpty().filter {
                it.recurringDetail?.recurringDetailReference != recurringDetailReference
            }.let{
                model._creditCards.value = it
            }
        }

        fun onGetPaymentMethodsResponse(
            model: MoreTabPaymentMethodsViewModel,
            response: ApiResponse<List<PaymentMethodModel>>
        ) {
            // The second component of the response is the payload. A null payload leaves the
            // current list unchanged, but the loader count still drops.
            val (_, paymentMethods) = response
            model._showLoader.value = (model._showLoader.value ?: 0) - 1
            paymentMethods?.let { model._creditCards.value = it }
        }

        fun onGetPaymentMethodsError(
            model: MoreTabPaymentMethodsViewModel,
            error: VolleyError
        ) {
            model._showLoader.value = (model._showLoader.value ?: 0) - 1
            // Posted after the decrement, so the loader count has already been lowered when
            // observers see the error.
            model._getPaymentMethodsError.value = error
        }

        /**
         * Returns View visibility constants so the view observers can apply them directly.
         */
        fun btnActionVisibilityFor(methods: List<PaymentMethodModel>): Int =
            if (methods.isEmpty()) View.GONE else View.VISIBLE

        fun emptyViewVisibilityFor(methods: List<PaymentMethodModel>): Int =
            if (methods.isEmpty()) View.VISIBLE else View.GONE
    }
}
