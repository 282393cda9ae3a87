/*
 * Text-change callback for the emergency phone field. It reloads the user's own phone on every
 * change and runs two checks on phoneLayout: a valid number, and a number different from the
 * user's. Only a number that passes both is forwarded, and the validity flag is always reported.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.text.Editable
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.hbb20.CountryCodePicker
import storage.StorageHolder

internal class EmergencyPhoneTextListener(private val f: UserOnboardingEmergencyFragment) : (Editable?) -> Unit {
    override fun invoke(s: Editable?) {
        // Read on each keystroke, so a changed stored phone is picked up at once.
        val user = StorageHolder.userStorage.loadUser(f.activity)
        // A blank stored phone becomes null and is then treated like no phone.
        val userPhone = user?.phone?.takeUnless { it.isBlank() }
        // Elvis binds tighter than `&&`, so the second check runs only if the first passed. A
        // missing view counts as invalid.
        var isValid = f.view?.findViewById<SelfValidateTextInputLayout>(R.id.phoneLayout)?.validate(
                f.viewModel?.emergencyPhoneErrorText ?: "",
                EmergencyPhoneValidListener(f)
            ) ?: false
            && f.view?.findViewById<SelfValidateTextInputLayout>(R.id.phoneLayout)?.validate(
                f.viewModel?.emergencyPhoneDifferentFromPhoneErrorText ?: "",
                EmergencyPhoneDifferentListener(f, userPhone)
            ) ?: false
        // Stays valid only if the number could be handed to the view model
        if (isValid) isValid = f.view?.findViewById<CountryCodePicker>(R.id.ccp)?.fullNumberWithPlus
            ?.let { f.viewModel?.onEmergencyPhoneChanged(it) } != null
        // Sent on every change, valid or not, so the view model can disable the next button.
        f.viewModel?.onEmergencyPhoneValidityChanged(isValid)
    }
}
