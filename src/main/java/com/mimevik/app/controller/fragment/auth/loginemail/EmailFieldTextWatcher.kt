/*
 * Passes the field's text to a callback after each change, ignoring the other two hooks; the
 * fragment connects it to the view model's email listener.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.text.Editable
import android.text.TextWatcher

class EmailFieldTextWatcher(private val listener: (Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) = listener(s)
}
