/*
 * A status line shown under a bookable item, with a colored text and an optional tinted icon
 * separated by a spacer. updateStatus turns a Status and its count into a string, a color and an
 * optional icon, passes them to showStatus, and hides the whole view for null. Child views are
 * looked up once and then reused from a map. inflateLayout and bindExpandListener fill in
 * BaseStatusView hooks, and init hands off to the inherited initialize.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.toOrdinal

class BookableBottomStatusView(context: Context, attrs: AttributeSet) :
    BaseStatusView(context, attrs) {

    /**
     * Each value maps to exactly one branch in updateStatus.
     */
    enum class Status {
        BOOKING_POSITION, WAITLIST_POSITION, WAITLIST_CLOSED, WAITLIST_OPEN, WAITLIST_FULLY_BOOKED, WAITLIST_UNAVAILABLE, SPOTS_LEFT
    }

    /**
     * Keyed by view id; only views that were found are stored, so a missing id is searched again
     * on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    init {
        initialize(context, attrs)
    }

    override fun bindExpandListener() {
        //no op
    }

    @SuppressLint("CustomViewStyleable")
    override fun inflateLayout(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_bookable_status_view, this, true)
    }

    /**
     * The parameter accepts any view id, not only image ids.
     */
    private fun findCachedViewById(img: Int): View? {
        var view: View? = viewCache[img]
        if (view == null) {
            view = findViewById(img)
            if (view != null) {
                viewCache[img] = view
            }
        }
        return view
    }

    /**
     * Always shows the view and the text and clears any background, so it undoes an earlier hide
     * by updateStatus(null).
     */
    fun showStatus(text: String, textColor: Int, icon: Drawable?, iconTint: Int?) {
        visibility = VISIBLE
        background = null

        val statusText = (findCachedViewById(R.id.statusText) as TextView?)
        statusText?.visibility = View.VISIBLE
        statusText?.text = text
        statusText?.setTextColor(textColor)

        // The icon and spacer appear only when both the icon and the tint are given; of the shown
        // statuses only BOOKING_POSITION does this.
        if (icon != null && iconTint != null) {
            val statusIcon = (findCachedViewById(R.id.statusIcon) as ImageView?)
            statusIcon?.setImageDrawable(icon)
            // SRC_IN repaints the icon's opaque pixels in the tint color.
            statusIcon?.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN)
            findCachedViewById(com.mimevik.app.fitnessfirst.R.id.spacer)?.visibility = View.VISIBLE
            statusIcon?.visibility = View.VISIBLE
        } else {
            findCachedViewById(com.mimevik.app.fitnessfirst.R.id.spacer)?.visibility = View.GONE
            (findCachedViewById(R.id.statusIcon) as ImageView?)?.visibility = View.GONE
        }
    }

    companion object {
        /**
         * JvmOverloads generates Java overloads for the defaulted counts, and JvmStatic exposes
         * the method as static. Only the count that belongs to the status is used, and an omitted
         * one is formatted as -1.
         */
        @JvmOverloads
        @JvmStatic
        fun updateStatus(self: BookableBottomStatusView, status: Status?, position: Int = -1, waitlistPosition: Int = -1, spotsLeft: Int = -1) {
            when (status) {
                Status.BOOKING_POSITION -> {
                    // Position goes into the string as text, so 5 is passed as "5".
                    self.showStatus(
                        self.context.getString(R.string.booking_position, position.toString()),
                        ContextCompat.getColor(self.context, R.color.grey50),
                        ContextCompat.getDrawable(self.context, R.drawable.icon_check),
                        ContextCompat.getColor(self.context, R.color.grey50))
                }
                Status.WAITLIST_POSITION -> {
                    // The waitlist position is formatted with toOrdinal before it goes into the
                    // string.
                    self.showStatus(
                        self.context.getString(R.string.x_on_waitlist, waitlistPosition.toOrdinal()),
                        ContextCompat.getColor(self.context, R.color.textBookableBottomStatusView),
                        null,
                        null)
                }
                // These waitlist messages are fixed strings that ignore every count.
                Status.WAITLIST_CLOSED -> {
                    self.showStatus(
                        self.context.getString(R.string.waitlist_closed),
                        ContextCompat.getColor(self.context, R.color.textBookableBottomStatusView),
                        null,
                        null)
                }
                Status.WAITLIST_OPEN -> {
                    self.showStatus(
                        self.context.getString(R.string.register_on_waitlist_exclamation),
                        ContextCompat.getColor(self.context, R.color.textBookableBottomStatusView),
                        null,
                        null)
                }
                Status.WAITLIST_FULLY_BOOKED -> {
                    self.showStatus(
                        self.context.getString(R.string.waitlist_fully_booked),
                        ContextCompat.getColor(self.context, R.color.textBookableBottomStatusView),
                        null,
                        null)
                }
                Status.WAITLIST_UNAVAILABLE -> {
                    self.showStatus(
                        self.context.getString(R.string.waitlist_not_available),
                        ContextCompat.getColor(self.context, R.color.textBookableBottomStatusView),
                        null,
                        null)
                }
                Status.SPOTS_LEFT -> {
                    // spotsLeft is passed as an Int format argument, unlike position.
                    self.showStatus(
                        self.context.getString(R.string.only_x_spots_left, spotsLeft),
                        ContextCompat.getColor(self.context, R.color.textBookableBottomStatusView),
                        null,
                        null)
                }
                // A null status hides the whole view; the next showStatus makes it visible again.
                null -> {
                    self.visibility = View.GONE
                }
            }
        }
    }

}
