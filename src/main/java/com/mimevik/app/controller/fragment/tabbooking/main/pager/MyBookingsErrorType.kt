package com.mimevik.app.controller.fragment.tabbooking.main.pager

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/**
 * Subclass keeps ApiErrorResponse as a reified type for Gson deserialization of a failed bookings
 * list request.
 */
class MyBookingsErrorType : TypeToken<ApiErrorResponse>()
