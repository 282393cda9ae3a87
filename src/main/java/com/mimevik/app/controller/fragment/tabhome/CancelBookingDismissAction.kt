/*
 * Dismiss callback that calls trackScreen on the given details fragment.
 */
package com.mimevik.app.controller.fragment.tabhome

internal class CancelBookingDismissAction(private val fragment: SolteTiaDetailsFragment) : () -> Unit {
	override fun invoke() {
		fragment.trackScreen()
	}
}
