package com.mimevik.app.controller.fragment.tabhome.mypasses.pager

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/**
 * The error body type of a failed daily-pass list load, for VolleyErrorHandler.
 */
class DailyPassesListErrorTypeToken : TypeToken<ApiErrorResponse>()
