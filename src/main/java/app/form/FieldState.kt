/*
 * Pairs a field's value with its Validation; equality compares both.
 */
package app.form

data class FieldState<T>(
    val value: T,
    val validation: Validation,
)
