/*
 * Callback whose only work is calling the fragment's trackScreen.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class RateDialogTrack(
    private val fragment: ClassDetailsFragment
) : () -> Unit {

    override fun invoke() {
        fragment.trackScreen()
    }
}
