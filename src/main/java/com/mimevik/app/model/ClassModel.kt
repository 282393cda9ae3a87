package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.model.interfaces.Bookable
import com.mimevik.app.model.interfaces.Purchasable
import serialization.SerializedKey

/**
 * A scheduled class and, for the signed-in user, their booking, waitlist place and payment. All
 * dates are ms since the epoch.
 */
data class ClassModel(
    @SerializedKey("id") val id: Int? = null,
    /** The class id as sent in push notifications. */
    @SerializedKey("class_id") val classId: String? = null,
    @SerializedKey("country_code") val countryCode: String? = null,
    @SerializedKey("time_start") val timeStart: Long? = null,
    @SerializedKey("time_end") val timeEnd: Long? = null,
    @SerializedKey("club") val club: ClubModel? = null,
    @SerializedKey("program") val program: SubTopicModel? = null,
    @SerializedKey("instructors") val instructors: List<InstructorModel>? = null,
    @SerializedKey("status") val status: ClassStatus? = null,
    @SerializedKey("booking") val booking: Booking? = null,
    @SerializedKey("waitlist") val waitlist: Waitlist? = null,
    @SerializedKey("waitlist_count") val waitlistCount: Int? = null,
    /** Booking window: the class can be booked from bookable_from until bookable_until. */
    @SerializedKey("bookable_from") val bookableFrom: Long? = null,
    @SerializedKey("bookable_until") val bookableUntil: Long? = null,
    @SerializedKey("waitlistable_from") val waitlistableFrom: Long? = null,
    @SerializedKey("waitlistable_until") val waitlistableUntil: Long? = null,
    /** Hard booking takes a place; soft booking only saves the class. */
    @SerializedKey("hardbookable") private val hardbookable: Boolean? = null,
    /** Recommended retail price; a class with a price above 0 is paid through the checkout. */
    @SerializedKey("srp") val srp: Double? = null,
    @SerializedKey("quote") val quote: Quote? = null,
    @SerializedKey("payment") val payment: PurchasePaymentModel? = null,
    @SerializedKey("booked_at") private val bookedAt: Long? = null,
    @SerializedKey("cancelled_at") private val cancelledAt: Long? = null,
    @SerializedKey("refunded_at") private val refundedAt: Long? = null,
    @SerializedKey("refund_amount") override val refundAmount: Double? = null,
    @SerializedKey("cancellation_fee") override val cancellationFee: Double? = null,
) : Bookable, Purchasable {

    enum class ClassStatus {
        @SerializedKey("cancelled") CANCELLED,
        @SerializedKey("refund_pending") REFUND_PENDING,
        @SerializedKey("refund_success") REFUND_SUCCESS,
        @SerializedKey("refund_failure") REFUND_FAILURE,
    }

    data class Booking(@SerializedKey("id") val id: Int? = null) : java.io.Serializable

    /** The user's waitlist entry; position 1 is next in line. */
    data class Waitlist(
        @SerializedKey("id") val id: Int? = null,
        @SerializedKey("position") val position: Int? = null,
    ) : java.io.Serializable

    data class Quote(@SerializedKey("tax_amount") val taxAmount: Double? = null) : java.io.Serializable

    @Transient
    override var headerPosition: Int = 0

    val isBooked: Boolean get() = booking != null

    val isHardbookable: Boolean
        @JvmName("isHardbookableProperty") get() = hardbookable == true

    fun isHardbookable(): Boolean = isHardbookable

    val isSoftbookable: Boolean get() = hardbookable == false

    val isPurchasable: Boolean
        @JvmName("isPurchasableProperty") get() = (srp ?: 0.0) > 0.0

    fun isPurchasable(): Boolean = isPurchasable

    /** This class as the checkout's item, or null when it is free. */
    fun purchasable(): Purchasable? = if (isPurchasable) this else null

    /** ms until the booking window opens; 0 or less once it has opened (or with no window). */
    fun willBeBookableIn(): Long = (bookableFrom ?: 0L) - System.currentTimeMillis()

    fun isInBookableWindow(): Boolean = inWindow(bookableFrom, bookableUntil)

    fun willBeWaitlistableIn(): Long = (waitlistableFrom ?: 0L) - System.currentTimeMillis()

    fun isInWaitlistableWindow(): Boolean = inWindow(waitlistableFrom, waitlistableUntil)

    /** The user's waitlist position, or -1 when not on the waitlist. */
    fun waitlistPosition(): Int = waitlist?.position ?: -1

    private fun inWindow(from: Long?, until: Long?): Boolean {
        val now = System.currentTimeMillis()
        return (from == null || now >= from) && (until == null || now < until)
    }

    override fun name(): String? = program?.name()
    override fun price(): Double = srp ?: -1.0
    override fun countryCode(): String? = countryCode ?: club?.countryCode
    override fun startTime(): Long = timeStart ?: 0L
    fun endTime(): Long = timeEnd ?: 0L
    override fun timeZone(context: Context?): String? = club?.timezone
    override fun club(context: Context?): ClubModel = club ?: ClubModel()

    override val refundStatus: PurchasePaymentModel.PurchaseStatus?
        get() = payment?.status?.takeIf { it != PurchasePaymentModel.PurchaseStatus.PAID }

    override fun bookedAt(): Long? = bookedAt
    override fun cancelledAt(): Long? = cancelledAt
    override fun refundedAt(): Long? = refundedAt
    override fun purchaseReference(): String? = payment?.reference
    override fun purchasePricePaid(): Double? = payment?.pricePaid

    companion object {
        private const val serialVersionUID = 1L
    }
}
