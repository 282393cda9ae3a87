package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/**
 * The error body type of a refused billing address create or update, for VolleyErrorHandler.
 */
class CreateUpdateBillingAddressErrorType : TypeToken<ApiErrorResponse>()
