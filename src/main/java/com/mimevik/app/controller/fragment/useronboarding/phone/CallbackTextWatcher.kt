/*
 * Adapts a lambda to TextWatcher: the lambda gets the edited text after each change, and the
 * before and during hooks do nothing.
 */
package com.mimevik.app.controller.fragment.useronboarding.phone

import android.text.Editable
import android.text.TextWatcher

internal class CallbackTextWatcher(val callback: (Editable?) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = callback(s)
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
