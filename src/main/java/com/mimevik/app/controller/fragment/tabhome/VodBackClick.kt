/*
 * Back button click that calls the held activity's onBackPressed directly.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.view.View
import androidx.fragment.app.FragmentActivity

internal class VodBackClick(private val activity: FragmentActivity) :
	(View) -> Unit {
	override fun invoke(it: View) {
		activity.onBackPressed()
	}
}
