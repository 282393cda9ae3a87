/*
 * Shows either a price tag with collapsible details or a single status tag for a class, switching
 * between two containers in the inflated layout. showPriceTag shows the price container and hides
 * the status tag. showBookedTag, showPendingTag and showUpgradeTag do the reverse and restyle the
 * one shared status text view. The click action from bindExpandListener opens or closes the price
 * details, swaps the arrow icon and the label background, and decides whether the status tag
 * shows. Child views are reached through a per-instance cache of findViewById results.
 */
package com.mimevik.app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.AppUtils
import extensions.ViewUtils

class ClassStatusTag(context: Context, attrs: AttributeSet) : BaseStatusView(context, attrs) {

    // Caches looked-up child views by id.
    private val views: MutableMap<Int, View> = mutableMapOf()
    /**
     * The lambda's return leaves findCachedView, so an id that is not found returns null, is not
     * cached, and is retried on the next call.
     */
    private fun findCachedView(id: Int): View? {
        return views.getOrPut(id) { findViewById(id) ?: return null }
    }

    // Whether the status tag is shown again when the price details are collapsed.
    private var expanded = false

    init {
        initialize(context, attrs)
    }

    override fun inflateLayout(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_class_status_tag, this, true)
    }

    /**
     * The details' visibility is read before anything changes, so isExpanded is the state being
     * left. A click while the details are visible closes them, and any other click opens them.
     */
    override fun bindExpandListener() {
        findCachedView(R.id.scpwdContainer)?.let { layout ->
            ViewUtils.setOnClickAction(layout) {
                val isExpanded =
                    findCachedView(R.id.scpwdTextViewContainer)?.visibility == View.VISIBLE
                findCachedView(R.id.scpwdContainer)?.let { container ->
                    findCachedView(R.id.scpwdTextViewContainer)?.visibility =
                        if (isExpanded) View.GONE else View.VISIBLE
                    (findCachedView(R.id.expandButton) as ImageButton?)?.setImageResource(
                        if (isExpanded) {
                            R.drawable.baseline_expand_more_24
                        } else {
                            R.drawable.baseline_expand_less_24
                        },
                    )
                    context?.run {
                        // Closing restores the fully rounded background and shows the status tag
                        // only when expanded is true. Opening switches to the top-rounded
                        // background and always hides the status tag.
                        if (isExpanded) {
                            findCachedView(R.id.scpwdLabelAndPriceContainer)?.background =
                                ContextCompat.getDrawable(this@run, R.drawable.radius_saved_full)
                            findCachedView(R.id.statusTagContainer)?.visibility =
                                if (expanded) View.VISIBLE else View.GONE
                        } else {
                            findCachedView(R.id.scpwdLabelAndPriceContainer)?.background =
                                ContextCompat.getDrawable(this@run, R.drawable.radius_top_background_tertiary)
                            findCachedView(R.id.statusTagContainer)?.visibility = View.GONE
                        }
                    }
                    container.invalidate()
                }
            }
        }
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Resets expanded to false, so a later close keeps the status tag hidden. It leaves the
     * details' visibility and the arrow icon alone, so the open or closed state from an earlier
     * click carries over. The price string comes from AppUtils.formatPrice with the given country
     * code.
     */
    fun showPriceTag(price: Double, countryCode: String, label: String?) {
        visibility = View.VISIBLE
        findCachedView(R.id.scpwdContainer)?.visibility = View.VISIBLE
        findCachedView(R.id.statusTagContainer)?.visibility = View.GONE
        expanded = false
        val priceText = AppUtils.formatPrice(context, price, countryCode)
        (findCachedView(R.id.scpwdPriceTextView) as TextView?)?.apply {
            text = priceText
        }
        (findCachedView(R.id.scpwdTextView) as TextView?)?.apply {
            text = label
        }
    }

    /**
     * attended takes precedence over position. attended=true shows the attended text even when
     * position is 3. attended=false with position 3 fills booking_position with "3", and with
     * position null it shows the plain booked text.
     */
    fun showBookedTag(position: Int?, attended: Boolean) {
        visibility = View.VISIBLE

        findCachedView(R.id.scpwdContainer)?.visibility = View.GONE
        findCachedView(R.id.statusTagContainer)?.visibility = View.VISIBLE
        (findCachedView(R.id.statusTagTextView) as TextView?)?.apply {
            this.text = if (attended) {
                context.getString(R.string.attended)
            } else if (position != null) {
                context.getString(R.string.booking_position, position.toString())
            } else {
                context.getString(R.string.booked)
            }
            setTextColor(ContextCompat.getColor(context, R.color.secondary))
            // Clears compound drawables because the shared text view may still carry the crown set
            // by showUpgradeTag.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            background = ContextCompat.getDrawable(context, R.drawable.radius_booked)
            // Each status method sets the size to 15 in these same two steps, so changing the size
            // means updating all three methods.
            textSize = 15f
            AppUtils.applyTextSize(this, 15f)
        }
    }

    fun showPendingTag() {
        visibility = View.VISIBLE

        findCachedView(R.id.scpwdContainer)?.visibility = View.GONE
        findCachedView(R.id.statusTagContainer)?.visibility = View.VISIBLE
        (findCachedView(R.id.statusTagTextView) as TextView?)?.apply {
            this.text = context.getString(R.string.app_class_details_status_pending)
            setTextColor(ContextCompat.getColor(context, R.color.warning))
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            background = ContextCompat.getDrawable(context, R.drawable.radius_pending)
            textSize = 15f
            AppUtils.applyTextSize(this, 15f)
        }
    }

    fun showUpgradeTag() {
        visibility = View.VISIBLE
        findCachedView(R.id.scpwdContainer)?.visibility = View.GONE
        findCachedView(R.id.statusTagContainer)?.visibility = View.VISIBLE
        (findCachedView(R.id.statusTagTextView) as TextView?)?.apply {
            text = context.getString(R.string.tag_upgrade)
            setTextColor(ContextCompat.getColor(context, R.color.membersOnly))
            val icon = ContextCompat.getDrawable(context, R.drawable.icon_crown)
            // The crown is tinted with SRC_IN in the membersOnly colour, then placed at the start
            // of the text.
            icon?.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(context, R.color.membersOnly),
                PorterDuff.Mode.SRC_IN,
            )
            setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            background = ContextCompat.getDrawable(context, R.drawable.radius_background_upgrade)
            textSize = 15f
            AppUtils.applyTextSize(this, 15f)
        }
    }
}
