/*
 * Hands the Editable to the wrapped callback after every applied text change, leaving the before
 * and during hooks empty; the fragment attaches it to the last-name input.
 */
package com.mimevik.app.controller.fragment.useronboarding.name

import android.text.Editable
import android.text.TextWatcher

internal class LastNameTextWatcher(
    private val callback: (editable: Editable?) -> Unit
) : TextWatcher {
  override fun afterTextChanged(editable: Editable?) {
    callback.invoke(editable)
  }

  override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
  }
}
