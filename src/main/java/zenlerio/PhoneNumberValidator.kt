/*
 * Validates once, at construction, and stores the result in phoneNumber as a FieldState. It pairs
 * the raw input with Valid or with Invalid carrying the error string resource.
 */
package zenlerio

import android.text.TextUtils
import com.adyen.checkout.components.base.l_2
import com.mimevik.app.fitnessfirst.R
import app.form.FieldState
import app.form.Validation2

/**
 * Validates the phone number against the pattern [z3.ValidationPatterns.PHONE_NUMBER].
 */
class PhoneNumberValidator(mobilePhoneNumber: String) : l_2 {
    val phoneNumber: FieldState<String>

    init {
        phoneNumber =
            when {
                // An empty string is rejected before the matcher runs. matches() requires the
                // whole string to fit the pattern, so a valid number followed by extra characters
                // fails.
                TextUtils.isEmpty(mobilePhoneNumber) || !z3.ValidationPatterns.PHONE_NUMBER.matcher(mobilePhoneNumber).matches() ->
                    FieldState(
                        mobilePhoneNumber,
                        Validation2.Invalid(
                            R.string.checkout_zenlerio_phone_number_not_valid,
                            false
                        )
                    )

                else -> FieldState(mobilePhoneNumber, Validation2.Valid)
            }
    }
}
