/*
 * Holds one stored card as three nested levels: the entry with its merchant account and expiry
 * flag, the provider's recurring detail with its reference and variant, and the card's number and
 * expiry.
 */
package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** A stored card (payment provider recurring detail) of the user. */
data class PaymentMethodModel(
    @SerializedKey("merchant_account") val merchantAccount: String? = null,
    @SerializedKey("expired") val expired: Boolean = false,
    @SerializedKey("recurring_detail") val recurringDetail: RecurringDetail? = null,
) : Serializable {

    /**
     * The provider's saved detail, whose reference identifies the stored card; card may be null.
     */
    data class RecurringDetail(
        @SerializedKey("recurring_detail_reference") val recurringDetailReference: String? = null,
        @SerializedKey("variant") val variant: String? = null,
        @SerializedKey("card") val card: Card? = null,
    ) : Serializable

    /**
     * Card data as the provider returns it, with month and year as separate integers.
     */
    data class Card(
        @SerializedKey("number") val number: String? = null,
        @SerializedKey("expiry_month") val expiryMonth: Int? = null,
        @SerializedKey("expiry_year") val expiryYear: Int? = null,
    ) : Serializable
}
