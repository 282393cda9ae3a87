package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** What cancelling a booking costs (GET /mobile/v4/booking/{id}/cancel/fee). */
data class CancellationDataModel(
    @SerializedKey("cancellation_fee") val fee: Double? = null,
    @SerializedKey("refund_amount") val refundAmount: Double? = null,
) : Serializable
