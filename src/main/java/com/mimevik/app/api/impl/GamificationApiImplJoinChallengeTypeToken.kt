/*
 * Concrete Gson TypeToken preserving the generic ApiResponse<Unit> type at runtime.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class GamificationApiImplJoinChallengeTypeToken: TypeToken<ApiResponse<Unit>>()
