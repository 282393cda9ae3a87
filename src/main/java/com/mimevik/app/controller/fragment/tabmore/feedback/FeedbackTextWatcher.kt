/*
 * Sends the feedback box's full text to the fragment's view model after every edit; the other two
 * callbacks do nothing, and nothing is sent while viewModel is null.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.text.Editable
import android.text.TextWatcher

class FeedbackTextWatcher(
    private val feedbackFragment: FeedbackFragment,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        feedbackFragment.viewModel?.onFeedbackChanged(editable.toString())
    }
}
