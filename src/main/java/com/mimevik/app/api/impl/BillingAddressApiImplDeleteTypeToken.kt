/*
 * Named Gson TypeToken that keeps ApiResponse<Unit> available as a runtime type.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class BillingAddressApiImplDeleteTypeToken: TypeToken<ApiResponse<Unit>>()
