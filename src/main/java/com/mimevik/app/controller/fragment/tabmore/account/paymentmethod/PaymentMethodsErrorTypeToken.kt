package com.mimevik.app.controller.fragment.tabmore.account.paymentmethod

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/**
 * The error body type of a failed payment-method load or delete, for VolleyErrorHandler.
 */
class PaymentMethodsErrorTypeToken : TypeToken<ApiErrorResponse>()
