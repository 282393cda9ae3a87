package com.mimevik.app.util

import androidx.lifecycle.LiveData
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

/**
 * Checks one form field against its rules as the user types. [valid] follows the text at once;
 * [error] (the message of the first rule that fails) shows only once the user has left the field,
 * then follows the text. Rules may read other live values ([dependencies], e.g. the password a
 * confirmation must equal); a change in one of them checks the field again.
 */
class FieldValidator(
    val rules: List<ValidationRule>,
    dependencies: List<LiveData<*>> = listOf(),
) {

    /** A check on the text and the message shown when it fails. */
    class ValidationRule(val errorMessage: String, val validation: (String) -> Boolean)

    /** The text as last typed. */
    val fieldValue = MutableLiveValue<String>()

    private val leftOnce = MutableLiveValue<Boolean>().apply { value = false }

    val valid: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        value = false
        addSource(fieldValue) { validate(this@FieldValidator, this) }
        dependencies.forEach { addSource(it) { validate(this@FieldValidator, this) } }
    }

    /** The failing rule's message once the field has been left; null while it passes. */
    val error: ObservableLiveData<String> = MediatorLiveValue<String>().apply {
        fun update() {
            value = if (leftOnce.value == true) firstFailure()?.errorMessage else null
        }
        addSource(fieldValue) { update() }
        addSource(leftOnce) { update() }
        dependencies.forEach { addSource(it) { update() } }
    }

    fun onTextChanged(text: String) {
        fieldValue.value = text
    }

    fun onFocusChanged(hasFocus: Boolean) {
        if (!hasFocus && leftOnce.value != true) leftOnce.value = true
    }

    private fun firstFailure(): ValidationRule? {
        val text = fieldValue.value ?: ""
        return rules.firstOrNull { !it.validation(text) }
    }

    companion object {
        /** Puts into [target] whether the validator's current text passes every rule. */
        @JvmStatic
        fun validate(validator: FieldValidator, target: MediatorLiveValue<Boolean>) {
            target.value = validator.firstFailure() == null
        }
    }
}
