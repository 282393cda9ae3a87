package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.fitnessfirst.R
import com.ncorti.slidetoact.SlideToActView

internal class PassConfirmResetAction(private val fragment: SolteTiaDetailsFragment) : () -> Unit {
	override fun invoke() {
		val swipe = fragment.requireView().findViewById<SlideToActView>(R.id.swipeButton)
		// Returns a completed slide to its start, so the pass can be slid again.
		swipe.resetSlider()
		fragment.trackScreen()
	}
}
