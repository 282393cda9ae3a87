/*
 * Adapts a Kotlin function to Android's TextWatcher: the two earlier callbacks do nothing, and
 * after every edit the resulting Editable, possibly null, is handed to the listener.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.text.Editable
import android.text.TextWatcher

class AfterTextChangedWatcher(private val listener: (Editable?) -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // no op
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // no op
    }

    override fun afterTextChanged(s: Editable?) {
        listener(s)
    }
}
