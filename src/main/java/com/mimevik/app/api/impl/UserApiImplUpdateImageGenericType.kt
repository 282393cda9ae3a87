/*
 * Captures ApiResponse<String>, the response Type of the profile picture upload.
 */
package com.mimevik.app.api.impl

import com.google.gson.reflect.TypeToken
import com.mimevik.app.model.responses.ApiResponse

class UserApiImplUpdateImageGenericType : TypeToken<ApiResponse<String>>()
