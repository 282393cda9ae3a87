/*
 * Binds topic tiles in a RecyclerView and sends a tap on a tile to the listener with that tile's
 * topic. Featured topics get view type 2 and all others type 1. Both types inflate the same
 * layout, and the type is only handed to the CardPreDrawListener attached when the view is
 * created. Each bind sets the title and then posts a CardBackgroundRunnable on the background
 * image view.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.fragment.tabhome.main.TopicTileTapHandler
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.TopicModel
import imageloading.CardBackgroundRunnable

class TopicCardAdapter(
    listener: TopicTileTapHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: TopicSelectListener = listener

    var topics = emptyList<TopicModel>()

    interface TopicSelectListener {
        fun onTopicSelected(topic: TopicModel)
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so they follow slots in the list rather than particular topics.
        return position.toLong()
    }

    // Featured topics use a separate view type
    override fun getItemViewType(position: Int): Int {
        var viewType = 1

        // An out-of-range position, or any other exception, falls back to the normal type 1.
        try {
            val topic = topics[position]
            // A null featured flag counts as not featured.
            if (topic.featured == true) {
                viewType = 2
            }
        } catch (e: Exception) {
            viewType = 1
        }

        return viewType
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val topicHolder = holder as TopicCardViewHolder
        try {
            // A position past the list end leaves the holder with its previous binding.
            topicHolder.bind(topics[position], listener)
        } catch (ignored: IndexOutOfBoundsException) {
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val context = parent.context
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.view_topic_tile, parent, false)
        val holder = TopicCardViewHolder(itemView)

        val preDrawListener = CardPreDrawListener(itemView, viewType, holder, parent)
        // The pre-draw listener is registered once per created view, not on each bind.
        itemView.viewTreeObserver.addOnPreDrawListener(preDrawListener)

        return holder
    }

    class TopicCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the topic from the most recent bind; it is null until the first one.
         */
        var topic: TopicModel? = null

        fun bind(model: TopicModel, callback: TopicSelectListener) {
            topic = model
            itemView.setOnClickListener { callback.onTopicSelected(model) }

            itemView.findViewById<TextView>(R.id.homeCardTitle)?.text =
                model.name() ?: itemView.context.getString(R.string.unknown)

            loadBackgroundImage()
        }

        companion object {
            const val defaultIndex = 0
        }

        fun loadBackgroundImage() {
            val itemView = this.itemView
            // Without the background image view nothing is posted; otherwise the runnable runs on
            // a later pass of the main loop.
            val image = itemView.findViewById<ImageView>(R.id.homeCardBackgroundImage) ?: return

            image.post(CardBackgroundRunnable(itemView, this@TopicCardViewHolder))
        }
    }
}
