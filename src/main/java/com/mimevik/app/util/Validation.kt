package com.mimevik.app.util

import android.util.Patterns

/**
 * The checks the app's forms run on a field's text. Each takes the text as typed and says whether
 * it is acceptable.
 */
object Validation {

    /** Something other than spaces. */
    @JvmField
    val notEmpty: (String) -> Boolean = { it.isNotBlank() }

    /** Any character counts, spaces too, since a password may hold them. */
    @JvmField
    val passwordNotEmpty: (String) -> Boolean = { it.isNotEmpty() }

    /** At least 8 characters with an upper case letter, a lower case letter and a digit. */
    @JvmField
    val passwordFormatValid: (String) -> Boolean = { password ->
        password.length >= 8 && password.any { it.isUpperCase() } && password.any { it.isLowerCase() } &&
            password.any { it.isDigit() }
    }

    /** An e-mail address (surrounding spaces are ignored). */
    @JvmField
    val validEmail: (String) -> Boolean = { Patterns.EMAIL_ADDRESS.matcher(it.trim()).matches() }

    /** Letters of any script, with spaces, dots, apostrophes and hyphens between them. */
    @JvmField
    val nameValidator: (String) -> Boolean = { NAME.matches(it.trim()) }

    /** A tax identification number: 13 digits, spaces and hyphens between groups ignored. */
    @JvmField
    val tinValidator: (String) -> Boolean = { tin -> tin.filterNot { it == ' ' || it == '-' }.let { TIN.matches(it) } }

    /** A passport number: 6 to 9 letters and digits. */
    @JvmField
    val passportValidator: (String) -> Boolean = { PASSPORT.matches(it.trim()) }

    private val NAME = Regex("[\\p{L}\\p{M}][\\p{L}\\p{M} .'\\-]*")
    private val TIN = Regex("[0-9]{13}")
    private val PASSPORT = Regex("[A-Za-z0-9]{6,9}")
}
