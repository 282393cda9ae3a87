package com.mimevik.app.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/**
 * A text input layout that checks its own text: validate() shows the message under the field when
 * the check fails and clears it when it passes. Typing again clears a shown message, or, with
 * [autoValidate], checks the new text against the last check at once.
 */
class SelfValidateTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextInputLayout(context, attrs) {

    /** Re-run the last check on every change of the text. */
    var autoValidate = false

    private var lastErrorMessage: String? = null
    private var lastValidator: ((String) -> Boolean)? = null

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val validator = lastValidator
            val message = lastErrorMessage
            if (autoValidate && validator != null && message != null) {
                validate(message, validator)
            } else if (error != null) {
                error = null
                isErrorEnabled = false
            }
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child is EditText) child.addTextChangedListener(watcher)
    }

    /**
     * Checks the current text with [validator]; shows [errorMessage] when it fails and clears the
     * error when it passes. Returns whether it passed.
     */
    fun validate(errorMessage: String, validator: (String) -> Boolean): Boolean {
        lastErrorMessage = errorMessage
        lastValidator = validator
        val valid = validator(editText?.text?.toString() ?: "")
        if (valid) {
            error = null
            isErrorEnabled = false
        } else {
            isErrorEnabled = true
            error = errorMessage
        }
        return valid
    }
}
