/*
 * Adapts TextWatcher to a single lambda that receives the text after each change, while the before
 * and during callbacks stay empty.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.text.Editable
import android.text.TextWatcher

class EditableTextWatcher(val listener: (Editable?) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        listener(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
