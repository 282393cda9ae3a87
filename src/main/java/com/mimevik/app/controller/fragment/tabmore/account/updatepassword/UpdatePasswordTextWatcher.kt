/*
 * Forwards the text after each change to a Kotlin callback, and ignores the before and during
 * callbacks.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.text.Editable
import android.text.TextWatcher

class UpdatePasswordTextWatcher(val listener: (Editable?) -> Unit) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        listener.invoke(editable)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // NO OP
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // NO OP
    }
}
