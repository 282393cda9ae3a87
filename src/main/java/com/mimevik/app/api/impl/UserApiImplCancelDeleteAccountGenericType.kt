/*
 * Gson TypeToken that yields ApiResponse<UserModel> as the Type for cancelling account deletion.
 */
package com.mimevik.app.api.impl

import com.google.gson.reflect.TypeToken
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse

class UserApiImplCancelDeleteAccountGenericType : TypeToken<ApiResponse<UserModel>>()
