/*
 * Starts Facebook login once a country is chosen: the code is first saved under the key
 * country_code, then login asks for the public_profile and email permissions.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryDialog
import com.facebook.login.LoginManager
import app.shared.SharedUtils

class FacebookCountryListener(
        private val fragment: AuthEntryChoiceFragment,
        private val activity: FragmentActivity) : ChooseCountryDialog.CountrySelectListener {
    override fun onCountrySelected(countryCode: String) {
        // Without a view model nothing happens, and the country is not saved either; the view
        // model itself is registered as the login callback on the fragment's callbackManager.
        fragment.viewModel?.apply {
            with(activity) {
                SharedUtils.saveValue(this, countryCode, "country_code")
                LoginManager.getInstance().logIn(this, listOf("public_profile", "email"))
                LoginManager.getInstance().registerCallback(fragment.callbackManager, this@apply)
            }
        }
    }
}
