package com.mimevik.app.controller.fragment.tabhome

internal class CancelBookingDismissAction(private val fragment: HomeTabSolteTiaDisplayFragment) : () -> Unit {
	override fun invoke() {
		fragment.trackScreen()
	}
}
