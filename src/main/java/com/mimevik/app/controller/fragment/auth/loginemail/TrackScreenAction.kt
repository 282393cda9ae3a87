/*
 * Lets callers run the fragment's trackScreen as a plain no-argument function value.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

internal class TrackScreenAction(private val fragment: AuthLoginEmailFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.trackScreen()
    }
}
