/*
 * Captures ApiResponse<List<PaymentMethodModel>>, which the payment-method fetch and the delete
 * request share.
 */
package com.mimevik.app.api.impl

import com.google.gson.reflect.TypeToken
import com.mimevik.app.model.PaymentMethodModel
import com.mimevik.app.model.responses.ApiResponse

class UserApiImplPaymentMethodsGenericType : TypeToken<ApiResponse<List<PaymentMethodModel>>>()
