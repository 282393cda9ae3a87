package com.mimevik.app.model.responses

import serialization.SerializedKey

/**
 * Answer of the drop-in's payments and details calls: data with an "action" is a further step
 * (3DS, redirect), data without one is a completed payment, no data is a refusal.
 */
data class CheckoutPayResponse(
    @SerializedKey("message") val message: String? = null,
    @SerializedKey("data") val data: Map<String, Any?>? = null,
)
