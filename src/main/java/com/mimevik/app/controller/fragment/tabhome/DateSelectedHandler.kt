/*
 * Takes the date picked in the date dialog and copies the chosen pass with that date. It then
 * launches checkout with the copy through the fragment's result launcher.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.model.SolteTiaModel
import android.content.Intent
import java.io.Serializable

internal class DateSelectedHandler(private val fragment: HomeTabChoosePassFragment, private val purchasable: SolteTiaModel) :
	(Long) -> Unit {
	override fun invoke(date: Long) {
		val datedPurchasable = purchasable.copy(date = date)
		fragment.activity?.let { activity ->
			val intent = Intent(activity, CheckoutActivity::class.java)
			intent.putExtra("purchasable", datedPurchasable)
			// The cast to Serializable picks one putExtra overload for the explicit null
			// reservation.
			intent.putExtra("reservation", null as Serializable?)
			fragment.resultLauncher?.launch(intent)
		}
	}
}
