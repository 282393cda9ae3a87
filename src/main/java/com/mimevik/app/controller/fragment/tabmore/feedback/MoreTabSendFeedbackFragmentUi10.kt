/*
 * Handles the submit click on the feedback form. It first stores the device model and OS release
 * on the view model, then calls m2.h0 with the activity, an event name and an empty Bundle, and
 * finally calls submitFeedback, so the request carries those device values.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.view.m2

internal class MoreTabSendFeedbackFragmentUi10(
    private val fragment: FeedbackFragment,
) : (View) -> Unit {

        override fun invoke(it: View) {
            fragment.viewModel?.deviceUpdate(Build.MODEL)
            fragment.viewModel?.osUpdate(Build.VERSION.RELEASE)
            fragment.activity?.let { activity -> m2.h0(activity, "app_event_submit_feedback", Bundle()) }
            fragment.viewModel?.submitFeedback()
        }
}
