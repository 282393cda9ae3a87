package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.fitnessfirst.R
import com.ncorti.slidetoact.SlideToActView

internal class PassConfirmResetAction(private val fragment: SolteTiaDetailsFragment) : () -> Unit {
	override fun invoke() {
		val swipe = fragment.requireView().findViewById<SlideToActView>(R.id.swipeButton)
		// Flips the current lock state rather than setting it, so each call toggles it.
		swipe.isLocked = !swipe.isLocked
		fragment.trackScreen()
	}
}
