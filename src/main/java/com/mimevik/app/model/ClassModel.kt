/*
 * Describes a scheduled class together with the signed-in user's booking and waitlist entry, and
 * answers the Bookable and Purchasable interfaces from them. Most interface answers read the
 * nested booking; country and time zone fall back to the club. Window checks compare the current
 * epoch second with from/until bounds, and a missing bound leaves that side open. Whether the
 * class can be bought comes from the backend flag, or from a positive price when the flag is
 * absent.
 */
package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.model.interfaces.Bookable
import com.mimevik.app.model.interfaces.Purchasable
import serialization.SerializedKey

/**
 * A scheduled class and, for the signed-in user, their booking and waitlist place. All dates are
 * epoch seconds.
 */
data class ClassModel(
    @SerializedKey("id") val id: Int? = null,
    /** The class id as sent in push notifications. */
    @SerializedKey("class_id") val classId: String? = null,
    @SerializedKey("country_code") val countryCode: String? = null,
    @SerializedKey("time_start") val timeStart: Long? = null,
    @SerializedKey("time_end") val timeEnd: Long? = null,
    @SerializedKey("timezone") val timezone: String? = null,
    @SerializedKey("club") val club: ClubModel? = null,
    @SerializedKey("program") val program: SubTopicModel? = null,
    @SerializedKey("instructors") val instructors: List<InstructorModel>? = null,
    @SerializedKey("status") val status: ClassStatus? = null,
    @SerializedKey("booking") val booking: Booking? = null,
    @SerializedKey("waitlist") val waitlist: Waitlist? = null,
    @SerializedKey("waitlist_count") val waitlistCount: Int? = null,
    @SerializedKey("spots_left") val spotsLeft: Int? = null,
    @SerializedKey("description") val description: String? = null,
    /** Booking window: the class can be booked from bookable_from until bookable_until. */
    @SerializedKey("bookable_from") val bookableFrom: Long? = null,
    @SerializedKey("bookable_until") val bookableUntil: Long? = null,
    @SerializedKey("waitlistable_from") val waitlistableFrom: Long? = null,
    @SerializedKey("waitlistable_until") val waitlistableUntil: Long? = null,
    /** "hard": booking takes a place; "soft": booking only saves the class. */
    @SerializedKey("booking_type") val bookingType: String? = null,
    @SerializedKey("is_purchasable") private val purchasableFlag: Boolean? = null,
    /** Recommended retail price. */
    @SerializedKey("srp") val srp: Double? = null,
    @SerializedKey("quote") val quote: Quote? = null,
) : Bookable, Purchasable {

    // The class status as the backend names it in lower case; a class without one has a null
    // status.
    enum class ClassStatus {
        @SerializedKey("cancelled") CANCELLED,
        @SerializedKey("refund_pending") REFUND_PENDING,
        @SerializedKey("refund_success") REFUND_SUCCESS,
        @SerializedKey("refund_failure") REFUND_FAILURE,
    }

    /** The user's booking of the class, with its payment and refund. */
    data class Booking(
        @SerializedKey("id") val id: Int? = null,
        @SerializedKey("status") val status: String? = null,
        @SerializedKey("booked_at") val bookedAt: Long? = null,
        @SerializedKey("cancelled_at") val cancelledAt: Long? = null,
        @SerializedKey("cancellation_fee") val cancellationFee: Double? = null,
        @SerializedKey("refund_status") val refundStatus: PurchasePaymentModel.PurchaseStatus? = null,
        @SerializedKey("refund_amount") val refundAmount: Double? = null,
        @SerializedKey("refunded_at") val refundedAt: Long? = null,
        @SerializedKey("purchase_price_paid") val purchasePricePaid: Double? = null,
        @SerializedKey("purchase_reference") val purchaseReference: String? = null,
        @SerializedKey("attended_at") var attendedAt: Long? = null,
        @SerializedKey("attendance") var attendance: Boolean? = null,
    ) : java.io.Serializable

    /** The user's waitlist entry; position 1 is next in line. */
    data class Waitlist(
        @SerializedKey("id") val id: Int? = null,
        @SerializedKey("position") val position: Int? = null,
    ) : java.io.Serializable

    // The tax part of the price quote for this class.
    data class Quote(@SerializedKey("tax_amount") val taxAmount: Double? = null) : java.io.Serializable

    // Marked transient, so Java serialization leaves it out and it reads back as 0.
    @Transient
    override var headerPosition: Int = 0

    // True for any booking object, whatever its status string says.
    val isBooked: Boolean get() = booking != null

    // The getter gets another JVM name because the function below would otherwise have the same
    // signature.
    val isHardbookable: Boolean
        @JvmName("isHardbookableProperty") get() = bookingType == "hard"

    fun isHardbookable(): Boolean = isHardbookable

    val isSoftbookable: Boolean get() = bookingType == "soft"

    // The backend flag wins when present. Flag null with srp 12.5 gives true, flag null with srp
    // null gives false, and flag false with srp 12.5 gives false.
    val isPurchasable: Boolean
        @JvmName("isPurchasableProperty") get() = purchasableFlag ?: ((srp ?: 0.0) > 0.0)

    fun isPurchasable(): Boolean = isPurchasable

    /** This class as the checkout's item, or null when it is free. */
    fun purchasable(): Purchasable? = if (isPurchasable) this else null

    /** Seconds until the booking window opens; 0 or less once it has opened (or with no window). */
    fun willBeBookableIn(): Long = (bookableFrom ?: 0L) - nowSeconds()

    // The start is inclusive and the end exclusive: with from 1000 and until 2000, second 1999 is
    // inside and second 2000 is not.
    fun isInBookableWindow(): Boolean = inWindow(bookableFrom, bookableUntil)

    fun willBeWaitlistableIn(): Long = (waitlistableFrom ?: 0L) - nowSeconds()

    fun isInWaitlistableWindow(): Boolean = inWindow(waitlistableFrom, waitlistableUntil)

    /** The user's waitlist position, or -1 when not on the waitlist. */
    fun waitlistPosition(): Int = waitlist?.position ?: -1

    // A null bound is treated as open on that side, so a class with no window counts as always
    // inside it.
    private fun inWindow(from: Long?, until: Long?): Boolean {
        val now = nowSeconds()
        return (from == null || now >= from) && (until == null || now < until)
    }

    // Integer division drops the milliseconds, so all window checks work in whole seconds like the
    // stored dates.
    private fun nowSeconds(): Long = System.currentTimeMillis() / 1000

    override fun name(): String? = program?.name()
    // Without a recommended price this returns -1.0, not 0.
    override fun price(): Double = srp ?: -1.0
    override fun countryCode(): String? = countryCode ?: club?.countryCode
    override fun startTime(): Long = timeStart ?: 0L
    fun endTime(): Long = timeEnd ?: 0L
    override fun timeZone(context: Context?): String? = timezone ?: club?.timezone
    // Never null: a class without a club yields an empty ClubModel whose fields are all null.
    override fun club(context: Context?): ClubModel = club ?: ClubModel()

    override val refundStatus: PurchasePaymentModel.PurchaseStatus?
        get() = booking?.refundStatus
    override val refundAmount: Double? get() = booking?.refundAmount
    override val cancellationFee: Double? get() = booking?.cancellationFee

    override fun bookedAt(): Long? = booking?.bookedAt
    override fun cancelledAt(): Long? = booking?.cancelledAt
    override fun refundedAt(): Long? = booking?.refundedAt
    override fun purchaseReference(): String? = booking?.purchaseReference
    override fun purchasePricePaid(): Double? = booking?.purchasePricePaid

    companion object {
        private const val serialVersionUID = 1L
    }
}
