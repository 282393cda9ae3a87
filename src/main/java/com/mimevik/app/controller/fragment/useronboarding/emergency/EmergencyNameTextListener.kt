/*
 * Text-change callback for the emergency-contact name field. It validates the layout, forwards
 * only valid text, and always reports the validity result to the view model.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.text.Editable
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Validation

internal class EmergencyNameTextListener(private val fragment: UserOnboardingEmergencyFragment) : (Editable?) -> Unit {
    override fun invoke(text: Editable?) {
        // `== true` turns a missing view or layout into false.
        val isValid = fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.nameLayout)?.validate(fragment.viewModel?.emergencyNameErrorText ?: "", Validation.nameValidator) == true
        if (isValid) fragment.viewModel?.onEmergencyNameChanged(text?.toString() ?: "")
        // Reported even when invalid, so the next button can turn off again.
        fragment.viewModel?.onEmergencyNameValidityChanged(isValid)
    }
}
