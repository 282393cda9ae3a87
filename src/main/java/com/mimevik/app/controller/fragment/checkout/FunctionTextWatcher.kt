/*
 * Adapts a Kotlin lambda to TextWatcher: only afterTextChanged forwards the edited text to
 * listener, and the other two callbacks do nothing.
 */
package com.mimevik.app.controller.fragment.checkout

import android.text.Editable
import android.text.TextWatcher

class FunctionTextWatcher(@JvmField val listener: (Editable?) -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun afterTextChanged(s: Editable?) {
        listener(s)
    }

}
