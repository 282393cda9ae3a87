/*
 * On a click, shows an InfoDialog with a screen-tracking callback. Nothing happens if the fragment
 * has no activity.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import com.mimevik.app.controller.dialog.InfoDialog

internal class StickyDisclaimerAction(
    private val ff: ClassDetailsFragment,
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        ff.activity?.let { context -> InfoDialog(0, context, TrackScreenAction(ff)).show() }
    }
}
