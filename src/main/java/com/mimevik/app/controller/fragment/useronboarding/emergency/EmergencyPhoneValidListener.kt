/*
 * Predicate that ignores its argument and asks the country-code picker whether the full number is
 * valid.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import com.hbb20.CountryCodePicker
import com.mimevik.app.fitnessfirst.R

internal class EmergencyPhoneValidListener(private val f: UserOnboardingEmergencyFragment) : (String) -> Boolean {
    override fun invoke(value: String): Boolean {
        // A missing view or picker counts as invalid.
        return f.view?.findViewById<CountryCodePicker>(R.id.ccp)?.isValidFullNumber ?: false
    }
}
