/*
 * Bottom sheet that validates a passport number and saves it on the user through the user API. The
 * continue button and the keyboard send action both call submitPassport. On success,
 * UserUpdateListener with id 0 casts its target back to this dialog, hides the loading bar, stores
 * the user and calls onSubmit. On failure, PassportErrorListener hides the bar and hands the error
 * to VolleyErrorHandler.
 */
package com.mimevik.app.controller.dialog

import android.app.Activity
import android.widget.ImageButton
import com.android.volley.Request
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.Validation
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import extensions.setOnClickAction

/**
 * Collects a passport number. onSubmit gets DEFAULT_ID (0) after a successful save and 2 from the
 * close button.
 */
class TaxIdentificationPassportDialog(
    val activity: Activity,
    val onSubmit: (TaxIdentificationPassportDialog, Int) -> Unit,
    callback: () -> Unit
) : BaseBottomSheetDialog(activity, callback) {

    /**
     * Set at declaration; submitPassport tags each request with it.
     */
    private val screen: Analytics.Screen = Analytics.Screen.DIALOG_THAI_PASSPORT_NUMBER

    init {
        // Reports 2 without dismissing, so the sheet stays up unless onSubmit closes it.
        findViewById<ImageButton>(R.id.closeButton)?.setOnClickAction {
            onSubmit(this, 2)
        }

        findViewById<AnimatedButton>(R.id.continueButton)?.setOnClickAction { submitPassport() }

        findViewById<TextInputEditText>(R.id.passportInput)?.setOnEditorActionListener(
            PassportEditorActionListener(this)
        )
    }

    override fun getScreen() = screen

    override fun getBehaviorMode(): Int = BottomSheetBehavior.PEEK_HEIGHT_AUTO

    override fun setContentLayout() {
        setContentView(R.layout.dialog_tax_identification_passport)
    }

    /**
     * Set only after validation passes, just before the update is sent; it keeps its value if the
     * save fails.
     */
    var passport: String? = null

    fun submitPassport() {
        // An invalid entry stops here, with no loading bar and no request; validate gets the
        // invalid-passport error text and passportValidator.
        if (findViewById<SelfValidateTextInputLayout>(R.id.passportLayout)!!.validate(
                context.getString(R.string.form_error_invalid_passport),
                Validation.passportValidator
            )
        ) {
            passport = findViewById<TextInputEditText>(R.id.passportInput)?.text.toString()
            findViewById<LoadingBar>(R.id.loading)?.show()
            val request: Request<*> =
                WebServiceManager.getApis().getUserApi().updateUser(
                    activity,
                    UserModel(passportNumber = passport),
                    UserUpdateListener(0, this@TaxIdentificationPassportDialog),
                    PassportErrorListener(this@TaxIdentificationPassportDialog)
                )
            // cancelAll(screen) on the queue can drop this request by its tag.
            request.setTag(screen)
            VolleySingleton.getInstance(activity).requestQueue.add(request)
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
