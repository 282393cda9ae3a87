/*
 * Runs after joining a waitlist succeeds. It logs the position and a "class_waitlisted" screen
 * event, then shows the waitlist assignment dialog, whose callback calls trackScreen.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.controller.dialog.WaitlistAssignmentDialog
import com.mimevik.app.model.ClassModel

internal class WaitlistCompleted(
    private val fragment: ClassDetailsFragment
) : (ClassModel) -> Unit {

    override fun invoke(model: ClassModel) {
        val str = "joinWaitlist: completed, waitlistPosition: "
        // A missing position is logged as 0, giving "joinWaitlist: completed, waitlistPosition:
        // 0".
        val position = model.waitlist?.position ?: 0
        fragment.logEvent(str + position)
        fragment.logScreenEvent("class_waitlisted")
        // The dialog is skipped if the fragment has no activity, though both log calls still run.
        fragment.activity?.let { ctx ->
            WaitlistAssignmentDialog(
                model.waitlistPosition(),
                ctx,
                WaitlistCompletedTrack(fragment)
            ).show()
        }
    }
}
