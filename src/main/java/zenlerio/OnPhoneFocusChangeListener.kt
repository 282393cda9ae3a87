/*
 * On focus, clears the phone field's error. On blur, shows the localized message of an Invalid
 * phone validation taken from the component's current output.
 */
package zenlerio

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import app.form.Validation2

public class OnPhoneFocusChangeListener(
    public val zenleRioView: ZenleRioView,
    public val textInputLayout: TextInputLayout
) : View.OnFocusChangeListener {
    override fun onFocusChange(
        view: View?,
        hasFocus: Boolean
    ) {
        // The cast throws if component is not an ZenleRioComponent; null output data shows no error.
        val outputData = (zenleRioView.component as ZenleRioComponent).outputData as PhoneNumberValidator?
        val phoneFieldValidation = outputData?.phoneNumber?.validation
        when {
            // Gaining focus always clears the error first, so no stale message stays visible while
            // the user edits.
            hasFocus -> textInputLayout.error = null
            // On blur, a Valid result or missing output leaves the error unchanged, and only
            // Invalid sets text from its string resource code.
            outputData != null && (phoneFieldValidation as? Validation2.Invalid) != null ->
                textInputLayout.error = zenleRioView.localizedContext.getString((phoneFieldValidation as Validation2.Invalid).code)
        }
    }
}
