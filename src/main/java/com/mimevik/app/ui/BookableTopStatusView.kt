/*
 * Renders one status badge for a bookable item. bindStatus in the companion maps each Status value
 * to a background drawable, a label, a text colour and an optional tinted icon, or hides the view
 * when the status is null. Every branch ends in updateBadge, either directly when an icon is
 * wanted or through showSimpleBadge, which passes no icon. updateBadge makes the view visible and
 * sets which of the icon, spacer and text children show. It reaches those children through a
 * per-instance cache of findViewById results, and they come from the layout that inflateLayout
 * adds to this view.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mimevik.app.fitnessfirst.R

class BookableTopStatusView(context: Context, attrs: AttributeSet) : BaseStatusView(context, attrs) {

    // Caches looked-up child views by id.
    private val views: MutableMap<Int, View> = mutableMapOf()
    /**
     * The return inside the lambda exits findCachedView itself. A missing id therefore yields null
     * without being stored and is looked up again on the next call, while a found view is stored
     * once and reused.
     */
    private fun findCachedView(id: Int): View? {
        return views.getOrPut(id) { findViewById(id) ?: return null }
    }

    /**
     * bindStatus has one branch for each of these constants and no else branch, so a new constant
     * also needs its own branch there.
     */
    enum class Status {
        PURCHASE_PENDING,
        NOT_ELIGIBLE,
        REFUND_SUCCESS,
        REFUND_FAILURE,
        REFUND_PENDING,
        CANCELLED,
        UPGRADE,
        UPGRADE_ICON_ONLY,
        /**
         * Shown as a white badge with an empty label and no icon.
         */
        UPGRADE_SMALL,
        SAVED,
        SAVEABLE,
        BOOKED,
        ATTENDED,
        BOOK_NOW,
        FULLY_BOOKED,
        EXPIRED,
        USED,
        WAITLISTED,
    }

    companion object {

        /**
         * Passes null for both icon arguments, so updateBadge hides the icon and spacer. color is
         * a colour resource id, which updateBadge resolves, not a ready colour int.
         */
        @JvmStatic
        fun showSimpleBadge(view: BookableTopStatusView, resource: Int, title: String, color: Int) {
            view.updateBadge(resource, title, color, null, null)
        }

        /**
         * A null status hides the view with GONE, and any non-null status makes it visible again
         * through updateBadge. Several statuses share a look: REFUND_FAILURE, FULLY_BOOKED,
         * EXPIRED and USED all use radius_fully_booked with the quaternary colour and differ only
         * in their label.
         */
        @JvmStatic
        fun bindStatus(bookableTopStatus: BookableTopStatusView, status: Status?) {
            if (status == null) {
                bookableTopStatus.visibility = View.GONE
            } else {
                when (status) {
                    // Uses the same background and warning colour as REFUND_PENDING but its own
                    // label.
                    Status.PURCHASE_PENDING -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_refund_pending,
                            bookableTopStatus.context.getString(R.string.app_class_cell_top_status_pending),
                            R.color.warning,
                        )
                    }

                    Status.NOT_ELIGIBLE -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_white,
                            bookableTopStatus.context.getString(R.string.tag_not_eligible),
                            com.medallia.digital.mobilesdk.R.color.black,
                        )
                    }

                    Status.REFUND_SUCCESS -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_booked,
                            bookableTopStatus.context.getString(R.string.refunded),
                            R.color.secondary,
                        )
                    }

                    Status.REFUND_FAILURE -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_fully_booked,
                            bookableTopStatus.context.getString(R.string.refund_failed),
                            R.color.quaternary,
                        )
                    }

                    Status.REFUND_PENDING -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_refund_pending,
                            bookableTopStatus.context.getString(R.string.refund_pending),
                            R.color.warning,
                        )
                    }

                    Status.CANCELLED -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_white,
                            bookableTopStatus.context.getString(R.string.cancelled),
                            com.medallia.digital.mobilesdk.R.color.black,
                        )
                    }

                    // Calls updateBadge directly so the crown icon is shown, tinted with the same
                    // colour as the text.
                    Status.UPGRADE -> {
                        bookableTopStatus.updateBadge(
                            R.drawable.radius_background_upgrade,
                            bookableTopStatus.context.getString(R.string.tag_upgrade),
                            R.color.membersOnly,
                            R.drawable.icon_crown,
                            R.color.membersOnly,
                        )
                    }

                    // With an empty label and no icon, updateBadge hides the icon and spacer and
                    // leaves the text colour as it was.
                    Status.UPGRADE_SMALL -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_white,
                            "",
                            com.medallia.digital.mobilesdk.R.color.black,
                        )
                    }

                    // SAVED and SAVEABLE both use the tertiary colour for text and icon. They
                    // differ in background, label and filled versus empty heart.
                    Status.SAVED -> {
                        bookableTopStatus.updateBadge(
                            R.drawable.radius_saved,
                            bookableTopStatus.context.getString(R.string.class_saved),
                            R.color.tertiary,
                            R.drawable.icon_heart,
                            R.color.tertiary,
                        )
                    }

                    Status.SAVEABLE -> {
                        bookableTopStatus.updateBadge(
                            R.drawable.radius_background_tertiary_borders,
                            bookableTopStatus.context.getString(R.string.save_class),
                            R.color.tertiary,
                            R.drawable.icon_heart_empty,
                            R.color.tertiary,
                        )
                    }

                    Status.BOOKED -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_booked,
                            bookableTopStatus.context.getString(R.string.booked),
                            R.color.secondary,
                        )
                    }

                    Status.ATTENDED -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_booked,
                            bookableTopStatus.context.getString(R.string.attended),
                            R.color.secondary,
                        )
                    }

                    Status.BOOK_NOW -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_background_quaternary_borders,
                            bookableTopStatus.context.getString(R.string.book_now),
                            R.color.textTagBookNow,
                        )
                    }

                    Status.FULLY_BOOKED -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_fully_booked,
                            bookableTopStatus.context.getString(R.string.fully_booked),
                            R.color.quaternary,
                        )
                    }

                    Status.EXPIRED -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_fully_booked,
                            bookableTopStatus.context.getString(R.string.expired),
                            R.color.quaternary,
                        )
                    }

                    Status.USED -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_fully_booked,
                            bookableTopStatus.context.getString(R.string.used),
                            R.color.quaternary,
                        )
                    }

                    // Traced through updateBadge: icon and colour are non-null, so the icon and
                    // spacer become visible. The empty label then hides the spacer again, leaving
                    // the tinted crown beside an empty text.
                    Status.UPGRADE_ICON_ONLY -> {
                        bookableTopStatus.updateBadge(
                            R.drawable.radius_background_upgrade,
                            "",
                            R.color.membersOnly,
                            R.drawable.icon_crown,
                            R.color.membersOnly,
                        )
                    }

                    Status.WAITLISTED -> {
                        showSimpleBadge(
                            bookableTopStatus,
                            R.drawable.radius_white,
                            bookableTopStatus.context.getString(R.string.class_status_waitlisted),
                            com.medallia.digital.mobilesdk.R.color.black,
                        )
                    }
                }
            }
        }
    }

    init {
        initialize(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    override fun inflateLayout(context: Context, attrs: AttributeSet?) {
        // attachToRoot is true, so the inflated children become children of this view, and
        // findCachedView can find statusIcon, spacer and statusText.
        LayoutInflater.from(context).inflate(R.layout.layout_bookable_status_view, this, true)
    }

    /**
     * Left empty, so this view registers no expand listener.
     */
    override fun bindExpandListener() {

    }

    /**
     * backgroundId and iconId are drawable resources, and textColorId and imageColorId are colour
     * resources, all resolved here against the view's context. The icon shows only when both
     * iconId and imageColorId are non-null, so passing just one of them hides it.
     */
    fun updateBadge(backgroundId: Int, labelText: String, textColorId: Int, iconId: Int?, imageColorId: Int?) {
        visibility = View.VISIBLE
        background = ContextCompat.getDrawable(context, backgroundId)
        // SRC_IN keeps the icon's shape and replaces its colours with the tint, so any drawable
        // passed in is recoloured to imageColorId.
        if (iconId != null && imageColorId != null) {
            findCachedView(R.id.statusIcon)?.visibility = View.VISIBLE
            (findCachedView(R.id.statusIcon) as ImageView?)
                ?.setImageDrawable(ContextCompat.getDrawable(context, iconId))
            (findCachedView(R.id.statusIcon) as ImageView?)
                ?.setColorFilter(
                    ContextCompat.getColor(context, imageColorId),
                    PorterDuff.Mode.SRC_IN,
                )
            // The spacer sits between the icon and the text, so it follows the icon's visibility
            // here and is hidden again below when there is no text.
            findCachedView(R.id.spacer)?.visibility = View.VISIBLE
        } else {
            findCachedView(R.id.statusIcon)?.visibility = View.GONE
            findCachedView(R.id.spacer)?.visibility = View.GONE
        }
        (findCachedView(R.id.statusText) as TextView?)?.text = labelText

        // With an empty label, the text view keeps the visibility and colour it had from the
        // previous call, and only the spacer is hidden.
        if (labelText.isNotEmpty()) {
            findCachedView(R.id.statusText)?.visibility = View.VISIBLE
            (findCachedView(R.id.statusText) as TextView?)
                ?.setTextColor(ContextCompat.getColor(context, textColorId))
        } else {
            findCachedView(R.id.spacer)?.visibility = View.GONE
        }
    }
}
