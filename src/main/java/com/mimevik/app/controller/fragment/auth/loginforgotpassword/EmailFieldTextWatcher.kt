/*
 * Forwards only the after-change event of an edit field to the given listener, with the current
 * text, and ignores the other two callbacks.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.text.Editable
import android.text.TextWatcher

class EmailFieldTextWatcher(val listener: (Editable?) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        listener(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
