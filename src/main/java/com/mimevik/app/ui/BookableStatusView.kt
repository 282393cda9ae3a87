/*
 * Shows one booking status as a small tag made of a text label, an optional tinted icon and a
 * spacer between them, drawn over a background drawable chosen for that status. Callers pass a
 * BookableStatus and may also pass a second view, the target, which some statuses make visible and
 * fill with the tag's color. The layout is inflated into this view once. Every later call looks up
 * statusIcon, statusText and spacer by id and overwrites their state, so one instance can be
 * switched between statuses repeatedly.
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
import app.core.ui.base.BaseCustomView
import com.mimevik.app.fitnessfirst.R

class BookableStatusView(context: Context, attrs: AttributeSet) : BaseCustomView(context, attrs) {

  companion object {
    const val DEFAULT_CODE = 0
  }

  @SuppressLint("CustomViewStyleable")
  override fun inflateLayout(context: Context, attrs: AttributeSet?) {

    // Passing true attaches the layout's children to this view, which is what lets the
    // findViewById calls below find statusIcon, statusText and spacer. Each lookup uses ?., so a
    // missing id turns that step into a no-op rather than a crash.
    LayoutInflater.from(context).inflate(R.layout.layout_bookable_status_view, this, true)
  }

  /**
   * Shows the given status; a null status hides this view and makes the target view invisible.
   */
  fun setBookableStatus(status: BookableStatus?, targetView: View? = null) {
    if (status == null) {
      visibility = View.GONE
      if (targetView != null) {
        // INVISIBLE, unlike GONE, keeps the target's layout space, so nearby views don't shift
        // when a row loses its status.
        targetView.visibility = View.INVISIBLE
      }
      return
    }
    // Every branch sets this view's visibility and background and the visibility of the label,
    // icon and spacer, so nothing visible carries over from the previous status. Only ATTENDED,
    // SAVED, FULLY_BOOKED and BOOKED touch targetView; every other status leaves the target
    // exactly as an earlier call set it.
    when(status) {
      BookableStatus.NOT_ELIGIBLE -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE

       findViewById<View>(R.id.spacer)?.visibility = View.GONE
        // A null background removes whatever drawable the previous status left, so NOT_ELIGIBLE
        // shows as plain text with no tag shape.
        background = null

        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.textPrimary))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.tag_not_eligible)

      }
      BookableStatus.UPGRADE_SMALL, BookableStatus.UPGRADE -> {
        showUpgradeStatus()

        // Both upgrade variants start from showUpgradeStatus. The small one then empties the label
        // and hides the spacer. For example, UPGRADE shows crown, spacer and the tag_upgrade text,
        // while UPGRADE_SMALL shows only the crown on the same background.
        if(status == BookableStatus.UPGRADE_SMALL) {
        findViewById<TextView>(R.id.statusText)?.text = ""
        findViewById<View>(R.id.spacer)?.visibility = View.GONE
        }
      }
      BookableStatus.ATTENDED -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE

        findViewById<View>(R.id.spacer)?.visibility = View.GONE
        // ATTENDED, BOOKED and REFUND_SUCCESS share this background and the secondary text color
        // and differ only in the label. Of those three, only ATTENDED and BOOKED also color the
        // target.
        background = ContextCompat.getDrawable(context, R.drawable.radius_booked)

        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.secondary))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.attended)

        if (targetView != null) {
          targetView.visibility = View.VISIBLE
          // getDrawable on a color resource yields a plain color fill, so the target becomes a
          // solid block in the tag's own color.
          targetView.background = getContext().getDrawable(R.color.secondary)
        }
      }
      BookableStatus.SAVEABLE -> {
        visibility = View.VISIBLE
        // SAVEABLE and SAVED are the only cases, besides the upgrade ones, that show the icon.
        // Here it is an outline heart, and SAVED below swaps in a filled heart, a different
        // background and label, and also reveals the target.
        background = ContextCompat.getDrawable(context, R.drawable.radius_background_tertiary_borders)
        findViewById<TextView>(R.id.statusText)?.apply {
          visibility = View.VISIBLE
          setTextColor(ContextCompat.getColor(context, R.color.tertiary))
          setText(R.string.save_class)
        }

        findViewById<ImageView>(R.id.statusIcon)?.apply {
          visibility = View.VISIBLE
          setImageDrawable(getContext().getDrawable(R.drawable.icon_heart_empty))
          // SRC_IN keeps the icon's shape but paints every pixel of it in tertiary, so the
          // drawable's own colors never show.
          setColorFilter(ContextCompat.getColor(getContext(), R.color.tertiary), PorterDuff.Mode.SRC_IN)
        }

        // The spacer is shown only where the icon and the label are both visible (SAVEABLE, SAVED
        // and UPGRADE), so it separates them. Every text-only status hides it.
        findViewById<View>(R.id.spacer)?.visibility = View.VISIBLE

      }
      BookableStatus.SAVED -> {
        visibility = View.VISIBLE
        background = ContextCompat.getDrawable(context, R.drawable.radius_saved)
        findViewById<TextView>(R.id.statusText)?.apply {
          visibility = View.VISIBLE
          setTextColor(ContextCompat.getColor(context, R.color.tertiary))
          setText(R.string.class_saved)
        }

        findViewById<ImageView>(R.id.statusIcon)?.apply {
          visibility = View.VISIBLE

          setImageDrawable(getContext().getDrawable(R.drawable.icon_heart))
          setColorFilter(ContextCompat.getColor(getContext(), R.color.tertiary), PorterDuff.Mode.SRC_IN)
        }

        findViewById<View>(R.id.spacer)?.visibility = View.VISIBLE
        if (targetView != null) {
          targetView.visibility = View.VISIBLE
          targetView.background = getContext().getDrawable(R.color.tertiary)
        }

      }
      BookableStatus.CANCELLED -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE
        findViewById<View>(R.id.spacer)?.visibility = View.GONE

        // CANCELLED, like NOT_ELIGIBLE, clears the background and differs only in the textTertiary
        // color and its label.
        background = null


        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.textTertiary))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.cancelled)
      }
      BookableStatus.REFUND_PENDING -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE
        findViewById<View>(R.id.spacer)?.visibility = View.GONE


        // REFUND_PENDING is the only status that uses the warning color with its own background
        // drawable.
        background = ContextCompat.getDrawable(context, R.drawable.radius_refund_pending)
        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.warning))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.refund_pending)

      }
      BookableStatus.REFUND_FAILURE -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE
        findViewById<View>(R.id.spacer)?.visibility = View.GONE


        // REFUND_FAILURE, FULLY_BOOKED, USED and EXPIRED all use radius_fully_booked with
        // quaternary text. Among them only FULLY_BOOKED also colors the target.
        background = ContextCompat.getDrawable(context, R.drawable.radius_fully_booked)
        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.quaternary))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.refund_failed)

      }
      BookableStatus.REFUND_SUCCESS -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE
        findViewById<View>(R.id.spacer)?.visibility = View.GONE


        background = ContextCompat.getDrawable(context, R.drawable.radius_booked)
        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.secondary))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.refunded)

      }
      BookableStatus.BOOK_NOW -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE
        findViewById<View>(R.id.spacer)?.visibility = View.GONE


        // BOOK_NOW pairs a bordered quaternary background with searchFieldTextColor for its text
        // rather than quaternary.
        background = ContextCompat.getDrawable(context, R.drawable.radius_background_quaternary_borders)
        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.searchFieldTextColor))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.book_now)

      }
      BookableStatus.FULLY_BOOKED -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE
        findViewById<View>(R.id.spacer)?.visibility = View.GONE


        background = ContextCompat.getDrawable(context, R.drawable.radius_fully_booked)
        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.quaternary))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.fully_booked)

        if(targetView != null) {
          targetView.visibility = View.VISIBLE
          // The target is filled with quaternary so that it matches this tag's text color.
          targetView.background = getContext().getDrawable(R.color.quaternary)
        }
      }
      BookableStatus.USED -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE
        findViewById<View>(R.id.spacer)?.visibility = View.GONE


        background = ContextCompat.getDrawable(context, R.drawable.radius_fully_booked)
        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.quaternary))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.used)
      }
      BookableStatus.BOOKED -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE
        findViewById<View>(R.id.spacer)?.visibility = View.GONE


        background = ContextCompat.getDrawable(context, R.drawable.radius_booked)
        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.secondary))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.booked)

        if(targetView != null) {
          targetView.visibility = View.VISIBLE
          targetView.background = getContext().getDrawable(R.color.secondary)
        }
      }
      BookableStatus.EXPIRED -> {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.statusIcon)?.visibility = View.GONE
        findViewById<View>(R.id.spacer)?.visibility = View.GONE


        background = ContextCompat.getDrawable(context, R.drawable.radius_fully_booked)
        findViewById<TextView>(R.id.statusText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusText)?.setTextColor(ContextCompat.getColor(context, R.color.quaternary))

        findViewById<TextView>(R.id.statusText)?.setText(R.string.expired)

      }

    }


  }

  /**
   * Sets every element itself, including background, label, spacer and crown icon tinted
   * membersOnly, so it can be called directly as well as from setBookableStatus. It never touches
   * any target view.
   */
  fun showUpgradeStatus() {
    visibility = View.VISIBLE
    background = ContextCompat.getDrawable(context, R.drawable.radius_background_upgrade)
    findViewById<TextView>(R.id.statusText)?.apply {
      visibility = View.VISIBLE
      setTextColor(ContextCompat.getColor(context, R.color.membersOnly))
      setText(R.string.tag_upgrade)
    }
    findViewById<View>(R.id.spacer)?.visibility = View.VISIBLE

    findViewById<ImageView>(R.id.statusIcon)?.apply {
      visibility = View.VISIBLE
      setImageDrawable(getContext().getDrawable(R.drawable.icon_crown))
      setColorFilter(ContextCompat.getColor(getContext(), R.color.membersOnly), PorterDuff.Mode.SRC_IN)
    }
  }

  /**
   * Each of these 15 entries has a branch in setBookableStatus, with UPGRADE and UPGRADE_SMALL
   * sharing one. Several entries share a background and color and differ only in their label. A
   * new entry gets a look only once it has a matching branch there.
   */
  enum class BookableStatus {
    NOT_ELIGIBLE,
    REFUND_SUCCESS,
    REFUND_FAILURE,
    REFUND_PENDING,
    CANCELLED,
    UPGRADE,
    UPGRADE_SMALL,
    SAVED,
    SAVEABLE,
    BOOKED,
    ATTENDED,
    BOOK_NOW,
    FULLY_BOOKED,
    EXPIRED,
    USED
  }

}
