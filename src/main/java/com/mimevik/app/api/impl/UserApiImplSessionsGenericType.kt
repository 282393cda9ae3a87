/*
 * Keeps the list element type in ApiResponse<List<SessionModel>> for the paged sessions response.
 */
package com.mimevik.app.api.impl

import com.google.gson.reflect.TypeToken
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.responses.ApiResponse

class UserApiImplSessionsGenericType : TypeToken<ApiResponse<List<SessionModel>>>()
