package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** A stored card (payment provider recurring detail) of the user. */
data class PaymentMethodModel(
    @SerializedKey("merchant_account") val merchantAccount: String? = null,
    @SerializedKey("expired") val expired: Boolean? = null,
    @SerializedKey("recurring_detail") val recurringDetail: RecurringDetail? = null,
) : Serializable {

    data class RecurringDetail(
        @SerializedKey("recurring_detail_reference") val recurringDetailReference: String? = null,
    ) : Serializable
}
