package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.text.Editable
import android.text.TextWatcher

/**
 * Wraps a function as a TextWatcher that passes the edited text on after every change and ignores
 * the two earlier callbacks.
 */
class PhoneTextWatcher(private val listener: (editable: Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(editable: Editable?) {
        listener.invoke(editable)
    }
}
