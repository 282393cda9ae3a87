/*
 * Handles a click on the feedback thanks screen by opening a new FeedbackSelectionFragment without
 * adding this step to history.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.view.View

internal class MoreTabFeedbackThanksFragmentUi2(
    private val fragment: MoreTabFeedbackThanksFragment,
) : (View) -> Unit {

        override fun invoke(p1: View) {
            fragment.startFragment(FeedbackSelectionFragment(), addToHistory = false)
        }
}
