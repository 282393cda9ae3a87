package com.mimevik.app.model.interfaces

import android.content.Context
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.PurchasePaymentModel

/**
 * Something a member books (a class or a day pass): where and when it takes place and what was
 * paid, cancelled and refunded for it. Dates are ms since the epoch.
 */
interface Bookable : Timeable {
    val refundStatus: PurchasePaymentModel.PurchaseStatus?
    val refundAmount: Double?
    val cancellationFee: Double?

    fun club(context: Context?): ClubModel
    fun countryCode(): String?
    fun bookedAt(): Long?
    fun cancelledAt(): Long?
    fun refundedAt(): Long?
    fun purchaseReference(): String?
    fun purchasePricePaid(): Double?

    /** True when a refund was started for this booking, whatever its outcome. */
    fun hasRefund(): Boolean = refundStatus != null
}
