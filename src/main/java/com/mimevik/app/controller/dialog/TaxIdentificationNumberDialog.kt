/*
 * Bottom sheet that validates a typed tax identification number and saves it on the user through
 * the user API. Continue calls submitTin. When validation passes, it shows the loading bar and
 * queues an update request on the shared Volley queue. The outcome goes to MultiResponseListener
 * and MultiErrorListener, each keyed 0 with this dialog. The activity property supplies both the
 * request's context and the queue.
 */
package com.mimevik.app.controller.dialog

import android.app.Activity
import android.widget.ImageButton
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.Validation
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import extensions.setOnClickAction

/**
 * Collects a tax identification number. onSubmit receives a result code: DEFAULT_ID (0) after the
 * TIN is saved, 1 from the no-TIN button (change to the passport number), 2 from the close button
 * and from back.
 */
class TaxIdentificationNumberDialog(
    activity: Activity,
    val onSubmit: (TaxIdentificationNumberDialog, Int) -> Unit,
    callback: () -> Unit
) : BaseBottomSheetDialog(activity, callback) {

    private lateinit var screen: Analytics.Screen
    /**
     * Assigned in init from the constructor argument; updateUser and VolleySingleton both need it.
     */
    val activity: Activity
    /**
     * Holds the last input that passed validation; it is set before the request is sent, so it
     * keeps its value even if the save fails.
     */
    var tin: String? = null

    override fun getScreen(): Analytics.Screen {
        return screen
    }

    override fun setContentLayout() {
        setContentView(R.layout.dialog_tax_identification_number)
    }

    init {
        this.activity = activity
        screen = Analytics.Screen.DIALOG_THAI_TAX_NUMBER
        findViewById<ImageButton>(R.id.closeButton)?.setOnClickAction {
            onSubmit(this, 2)
            dismiss()
        }
        findViewById<AnimatedButton>(R.id.continueButton)?.setOnClickAction { submitTin() }
        findViewById<TextInputEditText>(R.id.tinInput)?.setOnEditorActionListener(
            SearchEditorActionListener(
                this
            )
        )
        // Unlike close, this path does not dismiss, so the sheet stays up unless onSubmit closes
        // it.
        findViewById<AnimatedButton>(R.id.noTinButton)?.setOnClickAction {
            onSubmit(this, 1)
        }
    }

    fun submitTin() {
        // An entry that fails tinValidator stops here, with no loading bar and no request.
        if (findViewById<SelfValidateTextInputLayout>(R.id.tinLayout)!!
            .validate(context.getString(R.string.form_error_invalid_tin), Validation.tinValidator)
        ) {
            tin = findViewById<TextInputEditText>(R.id.tinInput)?.text.toString()
            findViewById<LoadingBar>(R.id.loading)?.show()
            val request = WebServiceManager.getApis().getUserApi().updateUser(
                activity,
                UserModel(taxNumber = tin),
                MultiResponseListener(0, this@TaxIdentificationNumberDialog),
                MultiErrorListener(0, this@TaxIdentificationNumberDialog)
            )
            // Volley's requestQueue.cancelAll(screen) can drop this request by its tag.
            request.setTag(screen)
            VolleySingleton.getInstance(activity).requestQueue.add(request)
        }
    }

    /**
     * super is not called, so back only reports 2 and does not dismiss the sheet here.
     */
    override fun onBackPressed() {
        onSubmit(this, 2)
    }

    override fun getBehaviorMode(): Int {
        return -1
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
