/*
 * Sends a country picked in the dialog to the host's sign-up or sign-in handler, according to the
 * view model's isSignUp value.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryDialog

class CountryCodeSignUpListener(private val fragment: AuthEntryChoiceFragment) : ChooseCountryDialog.CountrySelectListener {
    override fun onCountrySelected(countryCode: String) {
        // If there is no view model or isSignUp holds no value yet, the selection is dropped.
        when (fragment.viewModel?.isSignUp?.value) {
            true -> {
                fragment.authListener?.onSignUpCountry(countryCode)
            }
            false -> {
                fragment.authListener?.onSignInCountry(countryCode)
            }
            else -> {
            }
        }
    }
}
