package com.mimevik.app.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Clears the error of the text input layout around [input] as soon as its text changes, so a
 * message about the old text does not stay under the new one.
 */
class ErrorClearingTextWatcher(private val input: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        var parent = input.parent
        while (parent != null && parent !is TextInputLayout) parent = parent.parent
        (parent as? TextInputLayout)?.takeIf { it.error != null }?.error = null
    }
}
