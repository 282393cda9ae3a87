/*
 * Adapts a Kotlin function to TextWatcher, calling it after each edit with the field's whole text;
 * the before and during callbacks do nothing.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.text.Editable
import android.text.TextWatcher

class NameTextWatcher(private val listener: (editable: Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(editable: Editable?) {
        listener.invoke(editable)
    }
}
