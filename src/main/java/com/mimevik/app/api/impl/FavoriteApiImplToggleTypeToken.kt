/*
 * Gson TypeToken subclass that fixes ApiResponse<Unit> as a runtime type.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class FavoriteApiImplToggleTypeToken: TypeToken<ApiResponse<Unit>>()
