/*
 * Supplies a disclaimer callback whose invoke returns null for every class.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.ClassModel

internal object SetupDisclaimerMessages3 : (ClassModel) -> String? {
  override fun invoke(model: ClassModel): String? = null
}
