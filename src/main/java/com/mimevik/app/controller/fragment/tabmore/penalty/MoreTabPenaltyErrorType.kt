package com.mimevik.app.controller.fragment.tabmore.penalty

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/**
 * The error body type of a failed penalty refresh, for VolleyErrorHandler.
 */
class MoreTabPenaltyErrorType : TypeToken<ApiErrorResponse>()
