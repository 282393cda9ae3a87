/*
 * Logs an attempt to join a waitlist: first a debug event with the current waitlist count, with
 * null shown as 0, then a "class_try_join_waitlist" screen event.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.ClassModel

internal class WaitlistTry(
    private val fragment: ClassDetailsFragment
) : (ClassModel) -> Unit {

    override fun invoke(model: ClassModel) {
        "joinWaitlist: try, waitlistCount: ${model.waitlistCount ?: 0}".let { text ->
            fragment.logEvent(text)
        }
        fragment.logScreenEvent("class_try_join_waitlist")
    }
}
