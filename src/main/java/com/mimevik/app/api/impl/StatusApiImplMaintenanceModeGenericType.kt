/*
 * Gson type token for parsing an ApiResponse whose payload is Unit.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class StatusApiImplMaintenanceModeGenericType : TypeToken<ApiResponse<Unit>>()
