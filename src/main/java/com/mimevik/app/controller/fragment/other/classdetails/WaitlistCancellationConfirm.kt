/*
 * Cancels the user's waitlist entry for the loaded class through the fragment's shared
 * cancellation flow. It passes the waitlist cancel request, the "class_unwaitlisted" event and a
 * removal toast.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.api.WebServiceManager

internal class WaitlistCancellationConfirm(
    private val fragment: ClassDetailsFragment
) : () -> Unit {

    override fun invoke() {
        // Skipped when there is no class or waitlist id; the id is converted with toInt before
        // use.
        fragment.classModel?.waitlist?.id?.let { id ->
            fragment.cancelBookingRequest(
                bookingId = id.toInt(),
                request = CancelWaitlistRequestFunction(WebServiceManager.getApis().getWaitlist()),
                "class_unwaitlisted",
                WaitlistRemovedToastAction(fragment)
            )
        }
    }
}
