package com.mimevik.app.controller.fragment.useronboarding.emergency

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/** The backend's error body of a refused emergency-contact update, for the error handler. */
class EmergencyErrorType : TypeToken<ApiErrorResponse>()
