/*
 * Wraps a lambda as a TextWatcher: only afterTextChanged reaches it, with a possibly null
 * Editable, and the ranges from the other two callbacks are discarded.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.text.Editable
import android.text.TextWatcher

class EditableTextWatcherCopy(val listener: (Editable?) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        listener(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
