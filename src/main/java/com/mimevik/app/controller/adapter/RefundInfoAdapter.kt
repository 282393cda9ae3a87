/*
 * Lists refund timeline entries in a RecyclerView, one cell per RefundInfoViewModel in items. Each
 * holder fills the icon, title, date and two legend/text rows from its view model. It also shapes
 * a timeline line whose top offset and height depend on whether the entry is first or last. The
 * holder records the timeline's layout height once, so that the resizing done for a last entry can
 * be undone when the holder is reused.
 */
package com.mimevik.app.controller.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.RefundInfoViewModel
import com.mimevik.app.util.AppUtils
import com.google.android.flexbox.FlexboxLayout

class RefundInfoAdapter(
    total: Int
) : RecyclerView.Adapter<RefundInfoAdapter.RefundInfoViewHolder>() {

    var items: List<RefundInfoViewModel> = arrayListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RefundInfoViewHolder, position: Int) {
        try {
            val viewModel = items[position]
            holder.bind(viewModel)
        } catch (ignored: IndexOutOfBoundsException) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefundInfoViewHolder {
        val layout = R.layout.view_refund_info_cell
        val inflatedView: View = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return RefundInfoViewHolder(inflatedView)
    }

    class RefundInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Read at construction, before any bind shrinks the line, so it holds the layout's
         * declared height and can restore entries that are not bottom-most.
         */
        private val timelineHeight = view.findViewById<View>(R.id.timeline).layoutParams.height

        fun bind(data: RefundInfoViewModel) {
            itemView.run {
                findViewById<ImageView>(R.id.icon)
                    .setImageDrawable(data.icon)
                findViewById<ImageView>(R.id.icon)
                    .setColorFilter(ContextCompat.getColor(context, data.iconTintId), PorterDuff.Mode.SRC_IN)
                findViewById<TextView>(R.id.title)
                    .text = data.title
                findViewById<TextView>(R.id.title)
                    .setTextColor(ContextCompat.getColor(context, data.titleColorId))
                findViewById<TextView>(R.id.date)
                    .text = data.date
                findViewById<TextView>(R.id.firstLegend)
                    .text = data.firstLegend
                findViewById<TextView>(R.id.secondLegend)
                    .text = data.secondLegend
                // Called after both legend texts are set, so it works on their final content.
                AppUtils.matchWidth(
                    findViewById(R.id.firstLegend),
                    findViewById(R.id.secondLegend)
                )
                findViewById<TextView>(R.id.firstText)
                    .text = data.firstText
                findViewById<TextView>(R.id.secondText)
                    .text = data.secondText
                // A row is hidden only when both its legend and its text are empty; a row with an
                // empty legend but some text still shows.
                findViewById<FlexboxLayout>(R.id.firstContainer)?.visibility =
                    if (data.firstLegend.isEmpty() && data.firstText.isEmpty()) View.GONE else View.VISIBLE
                findViewById<FlexboxLayout>(R.id.secondContainer)?.visibility =
                    if (data.secondLegend.isEmpty() && data.secondText.isEmpty()) View.GONE else View.VISIBLE
                findViewById<View>(R.id.timeline).visibility =
                    if (data.showTimeline) View.VISIBLE else View.GONE

                findViewById<View>(R.id.timeline).run {
                    (layoutParams as FrameLayout.LayoutParams).apply {
                        setMargins(
                            marginStart,
                            if (data.isTimelineTopMost) AppUtils.dpToPx(context, 6) else 0,
                            0,
                            0
                        )

                        // A bottom-most entry gets a short 7 dp line; any other entry returns to
                        // the height captured in timelineHeight, which undoes a shrink from an
                        // earlier bind.
                        if (data.isTimelineBottomMost) {
                            height = AppUtils.dpToPx(context, 7)
                        } else {
                            height = timelineHeight
                        }
                    }.also { layoutParams = it }
                }
            }
        }
    }
}
