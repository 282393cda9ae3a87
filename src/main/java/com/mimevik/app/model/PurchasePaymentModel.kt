/*
 * Holds a purchase's payment reference, amount paid and status.
 */
package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** Payment of a purchase and its refund state. */
data class PurchasePaymentModel(
    @SerializedKey("reference") val reference: String? = null,
    @SerializedKey("price_paid") val pricePaid: Double? = null,
    @SerializedKey("status") val status: PurchaseStatus? = null,
) : Serializable {
    /**
     * Wire values map by SerializedKey: paid is the plain payment, while pending, success and
     * failure are refund states.
     */
    enum class PurchaseStatus {
        @SerializedKey("paid") PAID,
        @SerializedKey("pending") REFUND_PENDING,
        @SerializedKey("success") REFUND_SUCCESS,
        @SerializedKey("failure") REFUND_FAILURE,
    }
}
