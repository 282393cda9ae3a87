/*
 * Callback whose only work is calling the fragment's trackScreen when invoked.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class WaitlistCancellationTrack(
    private val fragment: ClassDetailsFragment
) : () -> Unit {

    override fun invoke() {
        fragment.trackScreen()
    }
}
