/*
 * ArrayAdapter that shows `topics` as tiles; getCount and getView read only that list and never
 * the adapter's own item storage. Each call reuses convertView when one is given. It then sets a
 * click handler that passes the row's topic to the listener, fills in the name, and loads the
 * topic picture circle-cropped through Glide.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.controller.fragment.tabmore.membership.AddonClickListener
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.TopicModel
import com.mimevik.app.ui.CircleCropTransformation

class TopicPickerAdapter(
    context: FragmentActivity?,
    listener: AddonClickListener
) : ArrayAdapter<TopicModel?>(context!!, R.layout.view_unattended_class) {

    val listener: TopicClickListener = listener

    var topics = emptyList<TopicModel>()

    override fun getCount(): Int {
        return topics.size
    }

    override fun getView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {

        var convertView = convertView
        // A new row is inflated only when no view is offered for reuse, so every field below is
        // set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_addon_tile, parent, false)
        }

        try {
            val topic = topics[position]
            // The handler captures this position's topic, so a reused row reports its new topic.
            convertView!!.setOnClickListener { listener.onTopicSelected(topic) }

            val topicName = convertView.findViewById<TextView>(R.id.name)
            topicName?.text = topic.name() ?: convertView.context.getString(R.string.unknown)

            val image = convertView.findViewById<ImageView>(com.mimevik.app.fitnessfirst.R.id.image)
            if (image != null) {
                // Falls back to the brand-specific bundled image when the topic has no picture
                val pictureUrl = topic.picture ?: topic.imageId(
                    convertView.context,
                    convertView.context.getString(R.string.brand)
                )
                // When both the picture and the bundled fallback are missing, the image is cleared
                // so a recycled row does not keep the previous topic's picture.
                if (pictureUrl != null) {
                    Glide
                        .with(convertView.context)
                        .load(pictureUrl)
                        .apply(
                            RequestOptions()
                                .transform(CircleCropTransformation())
                                .placeholder(R.color.black)
                        )
                        .into(image)
                } else {
                    image.setImageDrawable(null)
                }
            }

        } catch (e: IndexOutOfBoundsException) {
            // An out-of-range position still returns the inflated or reused row without filling
            // it.
            e.printStackTrace()
        }

        return convertView!!
    }

    interface TopicClickListener {
        fun onTopicSelected(model: TopicModel)
    }
}
