/*
 * Callback that WaitlistCompleted passes to the waitlist assignment dialog; it only calls
 * trackScreen.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class WaitlistCompletedTrack(
    private val fragment: ClassDetailsFragment
) : () -> Unit {

    override fun invoke() {
        fragment.trackScreen()
    }
}
