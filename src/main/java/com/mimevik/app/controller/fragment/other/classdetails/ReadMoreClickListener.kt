/*
 * Toggles a class description between its full and truncated text, keeping the toggle button's
 * label in step with the text it shows.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R

class ReadMoreClickListener(
    private val fragment: ClassDetailsFragment,
    private val originalText: String,
    private val truncatedText: String
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val toggle = fragment.view?.findViewById<TextView>(R.id.toggleDesBtn)
        // The current label decides the direction: "read more" means the text is collapsed, so
        // expand it. Any other label, or a missing button, collapses the text.
        val isMore = toggle?.text == fragment.getString(R.string.app_class_details_read_more)
        fragment.view?.findViewById<TextView>(R.id.toggleDesBtn)
            ?.text = fragment.getString(
                if (isMore) R.string.app_class_details_read_less else R.string.app_class_details_read_more
            )
        fragment.view?.findViewById<TextView>(R.id.description)
            ?.text = if (isMore) originalText else truncatedText
    }
}
