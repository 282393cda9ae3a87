/*
 * Gson TypeToken subclass capturing ApiErrorResponse as a reflectable generic type.
 */
package com.mimevik.app.controller.activity.splash

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class FetchUpdatePolicyErrorType : TypeToken<ApiErrorResponse>() {

}
