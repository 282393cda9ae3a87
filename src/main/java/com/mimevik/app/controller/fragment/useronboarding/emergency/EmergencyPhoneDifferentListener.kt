/*
 * Predicate that ignores its argument and checks whether the picker's full number differs from the
 * user's own phone.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import com.hbb20.CountryCodePicker
import com.mimevik.app.fitnessfirst.R

internal class EmergencyPhoneDifferentListener(private val fragment: UserOnboardingEmergencyFragment, private val userPhone: String?) : (String) -> Boolean {
    override fun invoke(value: String): Boolean {
        // A missing picker yields null, which counts as different unless userPhone is also null.
        return fragment.view?.findViewById<CountryCodePicker>(R.id.ccp)?.fullNumberWithPlus != userPhone
    }
}
