/*
 * Text-change handler for the phone field: it checks the field with ParentUpgradePhoneValidator
 * and, when valid, sends the picker's full number with the plus sign, not the edited text, to the
 * parent view model. Validity is reported in both cases.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.text.Editable
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.hbb20.CountryCodePicker

class ParentUpgradeFormPhoneListener(private val fragment: ParentUpgradeFormRequestFragment) : (Editable?) -> Unit {
  override fun invoke(editable: Editable?) {
    // False when the fragment has no view or no phone layout.
    val isValid = fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.phoneLayout)?.validate(fragment.getString(R.string.form_error_phone_incorrect), ParentUpgradePhoneValidator(fragment))
      ?: false
    if (isValid) {
      val phone = fragment.view?.findViewById<CountryCodePicker>(R.id.ccp)?.fullNumberWithPlus ?: ""
      fragment.getParentViewModel()?.onPersonalPhoneNumberChanged(phone)
    }
    fragment.getParentViewModel()?.onPersonalPhoneNumberValidityChanged(isValid)
  }
}
