/*
 * Toolbar back click that goes through the activity's back-pressed dispatcher, so registered back
 * callbacks run.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.view.View

internal class ToolbarBackClick(private val fragment: HomeTabChoosePassFragment) :
	(View) -> Unit {
	override fun invoke(it: View) {
		fragment.activity?.onBackPressedDispatcher?.onBackPressed()
	}
}
