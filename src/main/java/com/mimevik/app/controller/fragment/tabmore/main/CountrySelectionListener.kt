/*
 * Passes the country dialog's selection to the fragment's view model, together with the activity
 * captured when the dialog was created; the selection is dropped if viewModel is null.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryDialog

internal class CountrySelectionListener(
    private val fragment: MoreTabMainFragment,
    private val activity: FragmentActivity
) : ChooseCountryDialog.CountrySelectListener {

    override fun onCountrySelected(country: String) {
        fragment.viewModel?.updateCountry(activity, country)
    }
}
