/*
 * On the continue click, reports the selected code to the listener and then dismisses; with no
 * selection or view model it does nothing.
 */
package com.mimevik.app.controller.dialog.choosecountry

import android.view.View

internal class ChooseCountryClickListener(private val dialog: AuthChooseCountryDialog) :
    (View) -> Unit {
    override fun invoke(view: View) {
        val countryCode = dialog.viewModel?.countryCode?.currentValue() ?: return
        dialog.listener.onSuccess(countryCode)
        dialog.dismiss()
    }
}
