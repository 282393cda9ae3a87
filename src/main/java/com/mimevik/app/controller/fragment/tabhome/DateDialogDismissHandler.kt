/*
 * Dismiss callback for the date dialog that calls trackScreen on HomeTabChoosePassFragment.
 */
package com.mimevik.app.controller.fragment.tabhome

internal class DateDialogDismissHandler(private val fragment: HomeTabChoosePassFragment) :
	() -> Unit {
	override fun invoke() {
		fragment.trackScreen()
	}
}
