/*
 * Observer for the home fragment that branches on kind. Kind 0 takes an Int and applies it as the
 * carousel's visibility. Any other kind takes a list of TopicModel, marks the first item as
 * featured and hands the list to the TopicCardAdapter of the topics RecyclerView.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.adapter.TopicCardAdapter
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.TopicModel
import org.imaginativeworld.whynotimagecarousel.ImageCarousel

class CarouselTopicsObserver(
    private val fragment: HomeTabMainFragment,
    private val kind: Int
) : Observer<Any?> {
    override fun onChanged(models: Any?) {
        when (kind) {
            0 -> fragment
                    .view
                    ?.findViewById<ImageCarousel>(R.id.carousel)
                    ?.let {
                        // The value must be an Int such as View.VISIBLE or View.GONE, and a null
                        // value throws here.
                        it.visibility = models as Int
                    }
            else -> (
                (models as? List<TopicModel>) to (fragment
                    .view
                    ?.findViewById<RecyclerView>(R.id.topics)
                    ?.adapter as? TopicCardAdapter
                )
            ).let { (models, adapter) ->
                if (models != null && adapter != null) {
                    // Only the first topic is marked as featured
                    var index = 0
                    // For [a, b, c], the post-increment gives index 0 only for a. So a is mutated
                    // in place and returned as the same object, while b and c pass through
                    // unchanged. An empty list stays empty.
                    val updated = models.map {
                        if (index++ == 0) {
                            it.also {
                                it.featured = true
                            }
                        }
                        else it
                    }

                    adapter.topics = updated
                    // The whole list is replaced, so the adapter is told to redraw everything.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
