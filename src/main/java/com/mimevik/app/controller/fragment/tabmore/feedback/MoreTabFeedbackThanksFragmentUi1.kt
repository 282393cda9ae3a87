/*
 * Handles a click on the feedback thanks screen by asking the fragment's activity to go back, and
 * does nothing if the fragment has no activity.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.view.View

internal class MoreTabFeedbackThanksFragmentUi1(
    private val fragment: MoreTabFeedbackThanksFragment,
) : (View) -> Unit {

        override fun invoke(p1: View) {
            fragment.activity
                ?.onBackPressedDispatcher
                ?.onBackPressed()
        }
}
