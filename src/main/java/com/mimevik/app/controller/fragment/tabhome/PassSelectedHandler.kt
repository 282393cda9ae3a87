/*
 * When a pass is picked, opens a date dialog in the pass's time zone. Picking a date goes to
 * DateSelectedHandler and dismissing the dialog goes to DateDialogDismissHandler.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.controller.dialog.ChooseSolteTiaDateDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.SolteTiaModel

internal class PassSelectedHandler(private val fragment: HomeTabChoosePassFragment) :
	(SolteTiaModel) -> Unit {
	override fun invoke(purchasable: SolteTiaModel) {
		// If redirectWithTitleRes returns true, no dialog is opened.
		if (!NoAccountManager.redirectWithTitleRes(fragment, R.string.daily_pass, true)) {
			fragment.activity?.let { activity ->
				val dialog =
					ChooseSolteTiaDateDialog(activity, purchasable.timeZone(activity), DateSelectedHandler(fragment, purchasable), DateDialogDismissHandler(fragment))
				dialog.show()
			}
		}
	}
}
