package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.ReserveClassResponse
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps the ApiResponse<ReserveClassResponse> generic type readable by Gson.
 */
class ReserveBookingForPaymentTypeToken : TypeToken<ApiResponse<ReserveClassResponse>>()
