/*
 * Forwards spinner choices to the dialog's view model as country codes.
 */
package com.mimevik.app.controller.dialog.choosecountry

import android.view.View
import android.widget.AdapterView

class CountrySpinnerListener(val dialog: ChooseCountryDialog) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 maps to index -1, which getOrNull turns into null, so picking the placeholder
        // changes nothing.
        dialog.countryAdapter.countries.getOrNull(position - 1)?.code?.let { code ->
            dialog.viewModel?.onCountryCodeChange(code)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        dialog.viewModel?.onCountryCodeChange(null)
    }
}
