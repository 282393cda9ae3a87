/*
 * Reports a country picked in the country dialog to the host activity as a plain country change,
 * without touching the view model.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryDialog

class CountryCodeSignInListener(private val fragment: AuthEntryChoiceFragment) : ChooseCountryDialog.CountrySelectListener {
    override fun onCountrySelected(countryCode: String) {
        fragment.authListener?.onCountryChanged(countryCode)
    }
}
