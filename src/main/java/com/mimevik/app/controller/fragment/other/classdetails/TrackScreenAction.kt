/*
 * Forwards the call to the fragment's trackScreen.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class TrackScreenAction(private val ff: ClassDetailsFragment) : Function0<Unit> {
    override fun invoke() {
        ff.trackScreen()
    }
}
