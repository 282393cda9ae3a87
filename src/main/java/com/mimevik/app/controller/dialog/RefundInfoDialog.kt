/*
 * Builds the whole sheet once, during construction, from the given bookable. When a refund exists,
 * a list starts with the cancelled row followed by the confirmed row. The refund status row is
 * then put in front, and a last pass marks which rows end the timeline. Otherwise the recycler is
 * hidden and the cancellation panel is filled from a club fetched once from the bookable. Both
 * buttons start out dismissing the sheet, and the branches replace that where needed; the class
 * holds no state beyond its constructor values.
 */
package com.mimevik.app.controller.dialog

import app.util.helpers.DateFormatUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.adapter.RefundInfoAdapter
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.PurchasePaymentModel.PurchaseStatus
import com.mimevik.app.model.interfaces.Bookable
import com.mimevik.app.model.viewModel.RefundInfoViewModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import extensions.setOnClickAction

/**
 * Bottom sheet for a cancelled booking. With a refund it lists a timeline of status rows. Without
 * one it shows the cancellation date and the booking's club. Book again hands the booking, and the
 * club row the club, to the listener; a failed refund's button dials the club.
 */
class RefundInfoDialog(activity: FragmentActivity, val bookable: Bookable, val refundInfoListener: RefundInfoListener?, pauseTracingListener: () -> Unit) : BaseBottomSheetDialog(activity, pauseTracingListener) {

    /**
     * Screen identifier this sheet reports to analytics.
     */
    override fun getScreen() = Analytics.Screen.DIALOG_BOOKING_REFUND_INFO

    /**
     * Implemented by the host to react to the user's choice; refundInfoListener may be null, in
     * which case the club row just closes the sheet.
     */
    interface RefundInfoListener {
        fun onBookingSelected(bookable: Bookable)
        fun onClubSelected(club: ClubModel)
    }

    /**
     * Supplies the layout that init searches; most lookups there are unwrapped with !!, so a
     * layout lacking one of those ids throws during construction.
     */
    override fun setContentLayout() {
        setContentView(R.layout.dialog_refund_info)
    }

    /**
     * Reads bookable only here, so the sheet shows the booking as it was when the dialog was
     * created.
     */
    init {
        // Both buttons dismiss by default. The branches below may reset the label and listener of
        // dialogButton.
        findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickAction {
            dismiss()
        }

        findViewById<AnimatedButton>(R.id.dialogTextButton)!!.setOnClickAction {
            dismiss()
        }

        // The refund timeline and the plain cancellation panel are exclusive: each branch shows
        // one and hides the other.
        if (bookable.hasRefund()) {
            findViewById<RecyclerView>(R.id.refundRecycler)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.cancelInfo)!!.visibility = View.GONE

            // Shared fallback for any row date or invoice reference that is null.
            val unknown = context.getString(R.string.unknown)

            // 1. create RecyclerView
            val adapter = RefundInfoAdapter(2)
            // The adapter itself is attached only after its rows are filled, below.
            findViewById<RecyclerView>(R.id.refundRecycler)!!.layoutManager = LinearLayoutManager(context)

            // 2. create data
            findViewById<RecyclerView>(R.id.refundRecycler)!!.let { recycler ->
                adapter.items = mutableListOf(
                        // 2.1 add CANCELLED row
                        RefundInfoViewModel(
                                context.getString(R.string.booking_cancel), R.color.textPrimary,
                                firstLegend = "",
                                secondLegend = "",
                                firstText = "",
                                secondText = "",
                                date = bookable.cancelledAt()?.let {
                                    // cancelledAt is taken as seconds: it is converted to Long,
                                    // multiplied by 1000 for milliseconds and formatted as
                                    // day/month/year in the booking's time zone, so 1,500 becomes
                                    // 1,500,000 ms.
                                    return@let bookable.timeZone(context).let { tz ->
                                        return@let DateFormatUtils.formatTimestamp(it.toLong() * 1000, "dd/MM/yyyy", tz, context)
                                    }
                                } ?: unknown,
                                icon = ContextCompat.getDrawable(context, R.drawable.icon_refund_grey_dot),
                                iconTintId = R.color.grey15,
                                showTimeline = true,
                                isTimelineTopMost = false,
                                isTimelineBottomMost = false
                        ),
                        // 2.2 add CONFIRMED row
                        RefundInfoViewModel(
                                context.getString(R.string.booking_confirmed), R.color.textPrimary,
                                firstLegend = context.getString(R.string.price_paid),
                                secondLegend = context.getString(R.string.invoice_id),
                                firstText = AppUtils.formatPrice(context, bookable.purchasePricePaid() ?: 0.0, bookable.countryCode()),
                                secondText = bookable.purchaseReference() ?: unknown,
                                date = bookable.bookedAt()?.let {
                                    // Same conversion as the cancelled row, applied to bookedAt; a
                                    // null price paid above shows as zero in the booking's
                                    // currency.
                                    return@let bookable.timeZone(context).let { tz ->
                                        return@let DateFormatUtils.formatTimestamp(it.toLong() * 1000, "dd/MM/yyyy", tz, context)
                                    }
                                } ?: unknown,
                                icon = ContextCompat.getDrawable(context, R.drawable.icon_refund_grey_dot),
                                iconTintId = R.color.grey15,
                                showTimeline = true,
                                isTimelineTopMost = false,
                                isTimelineBottomMost = false
                        )
                )

                // Rows are in place before the adapter is attached, so the first layout draws
                // both.
                adapter.notifyDataSetChanged()
                recycler.adapter = adapter
            }

            // Null amounts format as zero; both strings are reused by whichever status row the
            // when below adds.
            val refundAmount = AppUtils.formatPrice(context, bookable.refundAmount ?: 0.0, bookable.countryCode())
            val cancellationFee = AppUtils.formatPrice(context, bookable.cancellationFee ?: 0.0, bookable.countryCode())
            // Only the three refund statuses add a third row and set title, subtitle and button;
            // any other status keeps the two rows and the layout's own texts.
            when (bookable.refundStatus) {
                // 3. add SUCCESSFUL row
                PurchaseStatus.REFUND_SUCCESS -> {
                    findViewById<TextView>(R.id.title)!!.text = context.getString(R.string.refund_details)
                    // The refund date uses the same seconds to day/month/year formatting, falling
                    // back to unknown.
                    findViewById<TextView>(R.id.subTitle)!!.text = context.getString(R.string.x_were_refunded_on_x, refundAmount, bookable.refundedAt()?.let {
                        return@let bookable.timeZone(context).let { tz ->
                            return@let DateFormatUtils.formatTimestamp(it.toLong() * 1000, "dd/MM/yyyy", tz, context)
                        }
                    } ?: unknown)
                    // Relabels the button; its new listener still only dismisses, like the one set
                    // at the start of init.
                    findViewById<AnimatedButton>(R.id.dialogButton)!!.setText(context.getString(R.string.got_it))
                    findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickAction {
                        dismiss()
                    }

                    // Inserted at index 0 into a fresh copy, so the order becomes refunded,
                    // cancelled, confirmed and the latest step sits on top.
                    adapter.items = adapter.items.toMutableList().apply {
                        this.add(0, RefundInfoViewModel(
                                context.getString(R.string.refunded), R.color.secondary,
                                firstLegend = context.getString(R.string.refundable_amount),
                                secondLegend = context.getString(R.string.cancellation_fee),
                                firstText = refundAmount,
                                secondText = cancellationFee,
                                date = bookable.refundedAt()?.let {
                                    return@let bookable.timeZone(context).let { tz ->
                                        return@let DateFormatUtils.formatTimestamp(it.toLong() * 1000, "dd/MM/yyyy", tz, context)
                                    }
                                } ?: unknown,
                                icon = ContextCompat.getDrawable(context, R.drawable.icon_check_in_circle),
                                iconTintId = R.color.secondary,
                                showTimeline = true,
                                isTimelineTopMost = false,
                                isTimelineBottomMost = false
                        ))
                    }

                    adapter.notifyDataSetChanged()
                }
                // 3. add FAILED row
                PurchaseStatus.REFUND_FAILURE -> {
                    findViewById<TextView>(R.id.title)!!.text = context.getString(R.string.refund_details)
                    findViewById<TextView>(R.id.subTitle)!!.text = context.getString(R.string.unable_to_process_refund)
                    // The label carries the club's phone number, or unknown when none is set.
                    // Tapping it dials that number.
                    findViewById<AnimatedButton>(R.id.dialogButton)!!.setText(context.getString(R.string.call_club_x, bookable.club(context).clubPhoneNumber
                            ?: unknown))
                    // Made visible here, giving a plain dismiss beside the call button; the other
                    // refund statuses leave its visibility as the layout sets it.
                    findViewById<AnimatedButton>(R.id.dialogTextButton)!!.visibility = View.VISIBLE
                    findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickAction(RefundDialClick(this))

                    // Same index 0 insertion as the success case, with the error colour and a
                    // cross icon.
                    adapter.items = adapter.items.toMutableList().apply {
                        this.add(0, RefundInfoViewModel(
                                context.getString(R.string.refund_failed), R.color.errorColor,
                                firstLegend = context.getString(R.string.refundable_amount),
                                secondLegend = context.getString(R.string.cancellation_fee),
                                firstText = refundAmount,
                                secondText = cancellationFee,
                                date = bookable.refundedAt()?.let {
                                    return@let bookable.timeZone(context).let { tz ->
                                        return@let DateFormatUtils.formatTimestamp(it.toLong() * 1000, "dd/MM/yyyy", tz, context)
                                    }
                                } ?: unknown,
                                icon = ContextCompat.getDrawable(context, R.drawable.icon_cross_in_circle),
                                iconTintId = R.color.errorColor,
                                showTimeline = true,
                                isTimelineTopMost = false,
                                isTimelineBottomMost = false
                        ))
                    }

                    adapter.notifyDataSetChanged()
                }
                // 3. add PENDING row
                PurchaseStatus.REFUND_PENDING -> {
                    findViewById<TextView>(R.id.title)!!.text = context.getString(R.string.refund_details)
                    findViewById<TextView>(R.id.subTitle)!!.text = context.getString(R.string.we_are_processing_your_refund)
                    findViewById<AnimatedButton>(R.id.dialogButton)!!.setText(context.getString(R.string.got_it))
                    findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickAction {
                        dismiss()
                    }

                    adapter.items = adapter.items.toMutableList().apply {
                        // Prepended like the other statuses, in the warning colour; its date is
                        // wrapped in the estimated_date string, which gets a newline as first
                        // argument and the formatted refundedAt, or unknown, as second.
                        this.add(0, RefundInfoViewModel(
                                context.getString(R.string.refund_pending), R.color.warning,
                                firstLegend = context.getString(R.string.refundable_amount),
                                secondLegend = context.getString(R.string.cancellation_fee),
                                firstText = refundAmount,
                                secondText = cancellationFee,
                                date = context.getString(R.string.estimated_date, "\n", bookable.refundedAt()?.let {
                                    return@let bookable.timeZone(context).let { tz ->
                                        return@let DateFormatUtils.formatTimestamp(it.toLong() * 1000, "dd/MM/yyyy", tz, context)
                                    }
                                } ?: unknown),
                                icon = ContextCompat.getDrawable(context, R.drawable.icon_sandglass),
                                iconTintId = R.color.warning,
                                showTimeline = true,
                                isTimelineTopMost = false,
                                isTimelineBottomMost = false
                        ))
                    }

                    adapter.notifyDataSetChanged()
                }
                else -> {}
            }

            // The timeline line starts at the first row and ends at the last one.
            adapter.items = adapter.items.mapIndexed { index, row ->
                row.copy(isTimelineTopMost = index == 0, isTimelineBottomMost = index == adapter.items.lastIndex)
            }
            // The flag pass above reads lastIndex from the list it is replacing, so with three
            // rows index 0 is top and index 2 bottom; with two rows, index 1 is bottom.
            adapter.notifyDataSetChanged()
        } else {
            // No refund: the cancellation panel replaces the timeline.
            findViewById<RecyclerView>(R.id.refundRecycler)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.cancelInfo)!!.visibility = View.VISIBLE
            // Fetched once and shared by the club row's listener and the name, address, room, icon
            // and colour fields below.
            val club = bookable.club(context)

            findViewById<TextView>(R.id.title)!!.text = context.getString(R.string.cancellation_details)
            // A null cancelledAt shows the unknown text in place of the date.
            findViewById<TextView>(R.id.subTitle)!!.text = context.getString(R.string.you_cancelled_this_booking_on_x, bookable.cancelledAt()?.let {
                return@let bookable.timeZone(context).let { tz ->
                    return@let DateFormatUtils.formatTimestamp(it.toLong() * 1000, "dd/MM/yyyy", tz, context)
                }
            } ?: context.getString(R.string.unknown))
            // Only a ClassModel gets the book again label and the extra dismiss button; any other
            // bookable shows the got it button alone.
            findViewById<AnimatedButton>(R.id.dialogButton)!!.setText(context.getString(if (bookable is ClassModel) R.string.book_again else R.string.got_it))
            findViewById<AnimatedButton>(R.id.dialogTextButton)!!.visibility = if (bookable is ClassModel) View.VISIBLE else View.GONE
            findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickAction(CancelledRefundClick(this))
            // Notifies the listener before dismissing; with no listener the tap only closes the
            // sheet.
            findViewById<LinearLayout>(R.id.clubLayout)!!.setOnClickAction {
                refundInfoListener?.onClubSelected(club)
                dismiss()
            }

            (findViewById<TextView>(R.id.clubName))?.text = club.name() ?: context.getString(R.string.unknown)
            (findViewById<TextView>(R.id.clubAddress))?.text = club.address ?: context.getString(R.string.unknown)
            (findViewById<TextView>(R.id.clubRoom))?.text = club.room ?: context.getString(R.string.unknown_room)
            (findViewById<ImageView>(R.id.clubIcon))?.setImageDrawable(club.iconDrawable(context))
            (findViewById<TextView>(R.id.clubName))?.setTextColor(club.textColor(context, context.resources))
        }
    }
}
