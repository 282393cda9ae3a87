/*
 * Turns TextWatcher into a single callback: afterTextChanged passes the edited text to the
 * listener on every change, and the before and during hooks are left empty.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.text.Editable
import android.text.TextWatcher

class PhoneTextWatcher(private val listener: (Editable?) -> Unit) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        listener.invoke(s)
    }
}
