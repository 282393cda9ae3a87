/*
 * Closed set of outcomes: Valid, or Invalid with an int code and a required flag that defaults to
 * false.
 */
package app.form

sealed class Validation {
    object Valid : Validation()

    class Invalid(val code: Int, val required: Boolean = false) : Validation()
}
