package com.mimevik.app.model.responses

import serialization.SerializedKey
import java.io.Serializable

/**
 * Answer of the checkout summary: the base price, what is taken off (promo discount, senior or
 * disability discount, tax exemption), the tax and the total to pay.
 */
data class CheckoutSummaryResponse(
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("base_amount") val base_amount: Double? = null,
    @SerializedKey("total_amount") val totalAmount: Double? = null,
    @SerializedKey("discount_amount") val discountAmount: Double? = null,
    /** "percentage" or a fixed amount. */
    @SerializedKey("discount_type") val discountType: String? = null,
    @SerializedKey("discount_value") val discountValue: Double? = null,
    @SerializedKey("promo_code") val promoCode: String? = null,
    @SerializedKey("scpwd_discount_amount") val scpwdDiscountAmount: Double? = null,
    @SerializedKey("tax_amount") val taxAmount: Double? = null,
    @SerializedKey("tax_exemption") val taxExemption: Double? = null,
    @SerializedKey("currency") val currency: String? = null,
) : Serializable
