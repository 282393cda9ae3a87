/*
 * Adapts a single callback to TextWatcher, calling it with the field's text after each edit.
 */
package com.mimevik.app.controller.fragment.auth.registeremail

import android.text.Editable
import android.text.TextWatcher

class InvokingTextWatcher(
    val callback: (Editable?) -> Unit
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * The two earlier hooks do nothing; only the finished edit is forwarded.
     */
    override fun afterTextChanged(s: Editable?) {
        callback.invoke(s)
    }
}
