package imageloading

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.controller.adapter.TopicCardAdapter
import com.mimevik.app.fitnessfirst.R

/**
 * Loads the bound topic's picture into the card background once the card is laid out, so Glide
 * gets the card's real size. The topic's own URL wins over the app's built-in picture; a topic
 * with neither leaves the background empty.
 */
class CardBackgroundRunnable(
    private val itemView: View,
    private val holder: TopicCardAdapter.TopicCardViewHolder
) : Runnable {
    override fun run() {
        val image = itemView.findViewById<ImageView>(R.id.homeCardBackgroundImage) ?: return
        val topic = holder.topic ?: return
        val context = itemView.context
        val source: Any? = topic.picture?.takeIf { it.isNotBlank() }
            ?: topic.imageId(context, context.getString(R.string.brand)).takeIf { it != 0 }
        if (source == null) {
            image.setImageDrawable(null)
            return
        }
        Glide.with(image)
            .load(source)
            .apply(RequestOptions().centerCrop())
            .into(image)
    }
}
