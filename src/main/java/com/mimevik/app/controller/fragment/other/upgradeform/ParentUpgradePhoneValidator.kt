/*
 * Ignores the given text and reports whether the country code picker holds a valid full number;
 * false when there is no view.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import com.mimevik.app.fitnessfirst.R
import com.hbb20.CountryCodePicker

class ParentUpgradePhoneValidator(private val fragment: ParentUpgradeFormRequestFragment) : (String) -> Boolean {
  override fun invoke(phoneNumber: String): Boolean {
    return fragment.view?.findViewById<CountryCodePicker>(R.id.ccp)?.isValidFullNumber ?: false
  }
}
