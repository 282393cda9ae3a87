/*
 * Binds the home header messages into list rows and reuses a recycled row view when one is given.
 * Every call sets the text, the icon visibility, the dismiss button and both click listeners
 * again, so nothing from the message a recycled view showed before remains. Replacing messages
 * does not notify the adapter.
 */
package com.mimevik.app.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.DismissibleHomepageMessageViewModel
import com.mimevik.app.model.viewModel.HomepageMessageViewModel

/**
 * Rows of the home header messages. A tap on a row reports (index, false), the message's own
 * action; the close button, shown only on dismissible messages, reports (index, true).
 */
class HomepageMessagesAdapter(
    private val context: Context,
    val onToggle: (Int, Boolean) -> Unit
) : BaseAdapter() {

    var messages: List<HomepageMessageViewModel> = emptyList()

    override fun getCount() = messages.size

    override fun getItem(position: Int): HomepageMessageViewModel = messages[position]

    /**
     * The id is the position, so ids change when the list changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.view_homepage_message, parent, false)
        val message = messages[position]

        view.findViewById<TextView>(R.id.messageText).text = message.text
        view.findViewById<ImageView>(R.id.messageIcon).apply {
            val iconId = message.iconId
            // A message without an icon sets the image GONE, which hides an icon left on a
            // recycled view.
            if (iconId != null) {
                setImageResource(iconId)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        // Both listeners are rebuilt on each bind with the current position.
        view.setOnClickListener(ToggleOffClickListener(this, position))
        view.findViewById<ImageButton>(R.id.messageDismiss).apply {
            visibility = if (message is DismissibleHomepageMessageViewModel) View.VISIBLE else View.GONE
            setOnClickListener(ToggleOnClickListener(this@HomepageMessagesAdapter, position))
        }
        return view
    }
}
