/*
 * After the description TextView is laid out, checks whether it needs more than retryLimit lines.
 * If so, it cuts the text three characters before the end of line retryLimit, appends an ellipsis,
 * shows the read-more toggle and hands both texts to ReadMoreClickListener. Otherwise it hides the
 * toggle.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import com.mimevik.app.fitnessfirst.R

/**
 * Listens to the description in the fragment and adds toggle onclick handling and buttons.
 */
class DescriptionLayoutListener(private val fragment: ClassDetailsFragment, private val
description: String) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val hasMore = fragment.view?.findViewById<TextView>(R.id.description)?.lineCount
        ?: 0 > fragment.retryLimit
        fragment.view?.findViewById<TextView>(R.id.toggleDesBtn)?.visibility = if (hasMore) View.VISIBLE else View.GONE
        if (hasMore) {
            val endOfLastLine =
                fragment.view?.findViewById<TextView>(R.id.description)?.layout?.getLineEnd(fragment.retryLimit - 1)
                ?: 0
            // Example: a line end of 120 keeps 117 characters plus "...", 120 in total. A line end
            // of 3 or less leaves only "...".
            val cutoutIndex = if (endOfLastLine - 3 > 0) endOfLastLine - 3 else 0
            val truncatedDescription = description.substring(0, cutoutIndex) + "..."
            fragment.view?.findViewById<TextView>(R.id.description)?.text = truncatedDescription
            fragment.view?.findViewById<TextView>(R.id.toggleDesBtn)?.text = fragment.getString(R.string.app_class_details_read_more)
            fragment.view?.findViewById<TextView>(R.id.toggleDesBtn)?.setOnClickListener(ReadMoreClickListener(fragment, description,
                truncatedDescription))
        }
        // Removing itself stops the listener from running again when the truncated text triggers a
        // new layout.
        fragment.view?.findViewById<TextView>(R.id.description)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
