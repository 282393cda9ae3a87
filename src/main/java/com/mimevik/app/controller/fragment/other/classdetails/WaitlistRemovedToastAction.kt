/*
 * Shows a success toast saying the waitlist entry was removed. Nothing happens if the fragment has
 * no activity.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.fitnessfirst.R
import app.shared.SharedUtils

internal class WaitlistRemovedToastAction(private val ff: ClassDetailsFragment) : Function0<Unit> {
    override fun invoke() {
        ff.activity?.let { SharedUtils.showSuccessToastFromResource(it, R.string.waitlist_removed_successfully).show() }
    }
}
