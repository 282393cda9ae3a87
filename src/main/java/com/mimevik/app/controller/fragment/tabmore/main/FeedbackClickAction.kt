/*
 * Click handler that opens feedback selection by handing a new FeedbackSelectionFragment to the
 * owning fragment's startFragment on each tap.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment

internal class FeedbackClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        fragment.startFragment(FeedbackSelectionFragment())
    }
}
