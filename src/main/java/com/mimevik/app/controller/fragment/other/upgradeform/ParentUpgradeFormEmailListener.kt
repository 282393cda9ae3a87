/*
 * Text-change handler for the email field: it checks the mail layout against the email rule,
 * passes the text on only when it is valid, and always reports whether it is valid.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.text.Editable
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Validation

class ParentUpgradeFormEmailListener(private val fragment: ParentUpgradeFormRequestFragment) : (Editable?) -> Unit {
  override fun invoke(editable: Editable?) {
    // False when the fragment has no view or no mail layout.
    val isValid = fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.mailLayout)?.validate(fragment.getString(R.string.form_error_email_incorrect), Validation.validEmail) ?: false
    if (isValid) {
      val email = editable?.toString() ?: ""
      fragment.getParentViewModel()?.onEmailChanged(email)
    }
    fragment.getParentViewModel()?.onEmailValidityChanged(isValid)
  }
}
