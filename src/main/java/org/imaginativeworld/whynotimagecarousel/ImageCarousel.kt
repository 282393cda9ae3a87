// Stand-in for WhyNotImageCarousel's ImageCarousel (the library is not served here): a horizontal,
// page-snapping list whose cards are created and bound by the app's listener, with a position
// indicator. Only the members the app uses.
package org.imaginativeworld.whynotimagecarousel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.viewholder.ViewHolderFactory
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem

class ImageCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val items = ArrayList<CarouselItem>()
    private val recyclerView = RecyclerView(context)
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val indicator = TextView(context)

    /** Creates and binds the cards; without one the carousel shows nothing. */
    var carouselListener: ViewHolderFactory? = null
        set(value) {
            field = value
            adapter.notifyDataSetChanged()
        }

    /** Shows or hides the "position / count" indicator under the cards. */
    var showIndicator: Boolean = true
        set(value) {
            field = value
            updateIndicator()
        }

    /** The page shown; setting it scrolls there (positions past the end are ignored). */
    var currentPosition: Int = 0
        set(value) {
            if (value < 0 || value >= items.size) return
            field = value
            recyclerView.smoothScrollToPosition(value)
            updateIndicator()
        }

    private class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    private val adapter = object : RecyclerView.Adapter<Holder>() {
        override fun getItemCount() = if (carouselListener == null) 0 else items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(carouselListener!!.createViewHolder(LayoutInflater.from(parent.context), parent))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            carouselListener?.onBindItem(holder.binding, items[position], position)
        }

        override fun onViewAttachedToWindow(holder: Holder) {
            items.getOrNull(holder.bindingAdapterPosition)?.let { carouselListener?.onAttach(it) }
        }

        override fun onViewDetachedFromWindow(holder: Holder) {
            items.getOrNull(holder.bindingAdapterPosition)?.let { carouselListener?.onDetach(it) }
        }
    }

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val shown = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (shown != RecyclerView.NO_POSITION) {
                        currentPosition = shown
                    }
                }
            }
        })
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    /** Replaces the items and shows the first one. */
    fun setData(data: List<CarouselItem>) {
        items.clear()
        items.addAll(data)
        adapter.notifyDataSetChanged()
        currentPosition = 0
        updateIndicator()
    }

    private fun updateIndicator() {
        indicator.visibility = if (showIndicator && items.size > 1) VISIBLE else GONE
        indicator.text = "${currentPosition + 1} / ${items.size}"
    }
}
