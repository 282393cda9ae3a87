package com.mimevik.app.model

import android.content.Context
import android.text.format.DateFormat
import com.mimevik.app.model.interfaces.Bookable
import com.mimevik.app.model.interfaces.Purchasable
import serialization.SerializedKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A day pass for one club: bought for a date (epoch seconds, the start of that day in the
 * club's zone), then attended by swiping, or left to expire at the end of the day.
 */
data class SolteTiaModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("name") val name: String? = null,
    @SerializedKey("club_id") val clubId: Int? = null,
    @SerializedKey("country_code") val countryCode: String? = null,
    @SerializedKey("timezone") val timezone: String? = null,
    @SerializedKey("price") val price: Double? = null,
    @SerializedKey("date") val date: Long? = null,
    @SerializedKey("attended_at") val attendedAt: Long? = null,
    @SerializedKey("is_cancelled") val isCancelled: Boolean = false,
    @SerializedKey("booking") val booking: ClassModel.Booking? = null,
    @SerializedKey("payment") val payment: PurchasePaymentModel? = null,
    @SerializedKey("booked_at") private val bookedAt: Long? = null,
    @SerializedKey("cancelled_at") private val cancelledAt: Long? = null,
    @SerializedKey("refunded_at") private val refundedAt: Long? = null,
    @SerializedKey("refund_amount") override val refundAmount: Double? = null,
    @SerializedKey("cancellation_fee") override val cancellationFee: Double? = null,
) : Bookable, Purchasable {

    @Transient
    override var headerPosition: Int = 0

    private fun zone(): TimeZone = timezone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()

    /** End of the pass's day (exclusive). */
    private fun endOfDay(): Long? = date?.let { it * 1000 + DAY_MS }

    /** When the pass was swiped: the booking's time (set here on a swipe), else the pass's. */
    private fun attendedTime(): Long? = booking?.attendedAt ?: attendedAt

    /** Attended: the pass was swiped. */
    fun used(): Boolean = attendedTime() != null

    /** Not used, not cancelled, and its day has not ended. */
    fun upcoming(): Boolean = !used() && !isCancelled && (endOfDay()?.let { System.currentTimeMillis() < it } ?: false)

    /** Not used, not cancelled, and its day has ended. */
    fun expired(): Boolean = !used() && !isCancelled && (endOfDay()?.let { System.currentTimeMillis() >= it } ?: false)

    /** It can be swiped now: upcoming and its day has started. */
    fun isAttendable(): Boolean = upcoming() && (date?.let { System.currentTimeMillis() >= it * 1000 } ?: false)

    private fun format(context: Context?, time: Long?, skeleton: String): String? {
        if (time == null) return null
        val locale = context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        val pattern = DateFormat.getBestDateTimePattern(locale, skeleton)
        return SimpleDateFormat(pattern, locale).apply { timeZone = zone() }.format(Date(time * 1000))
    }

    /** The pass's day, e.g. "Mon, 3 Feb 2025", in the club's zone. */
    fun getFormattedDate(context: Context?): String? = format(context, date, "EEEdMMMyyyy")

    fun getFormattedAttendedDate(context: Context?): String? = format(context, attendedTime(), "EEEdMMMyyyy")

    fun getFormattedAttendedTime(context: Context?): String? =
        format(context, attendedTime(), if (context != null && DateFormat.is24HourFormat(context)) "Hm" else "hma")

    override fun name(): String? = name
    override fun price(): Double = price ?: -1.0
    override fun countryCode(): String? = countryCode
    override fun startTime(): Long = date ?: 0L
    override fun timeZone(context: Context?): String? = timezone
    /** The club as stored with the country's data (the pass carries its id only). */
    override fun club(context: Context?): ClubModel =
        context?.clubFromClubId(clubId ?: -1) ?: ClubModel(id = clubId, countryCode = countryCode, timezone = timezone)

    override val refundStatus: PurchasePaymentModel.PurchaseStatus?
        get() = payment?.status?.takeIf { it != PurchasePaymentModel.PurchaseStatus.PAID }

    override fun bookedAt(): Long? = bookedAt
    override fun cancelledAt(): Long? = cancelledAt
    override fun refundedAt(): Long? = refundedAt
    override fun purchaseReference(): String? = payment?.reference
    override fun purchasePricePaid(): Double? = payment?.pricePaid

    companion object {
        private const val serialVersionUID = 1L
        private const val DAY_MS = 24L * 60 * 60 * 1000
    }
}
