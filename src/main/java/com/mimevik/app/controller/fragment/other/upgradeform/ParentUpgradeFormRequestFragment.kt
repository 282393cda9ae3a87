package com.mimevik.app.controller.fragment.other.upgradeform

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.mimevik.app.controller.fragment.TabChildFragment
import com.mimevik.app.controller.fragment.other.upgradeform.vod.storedCountryCode
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.ErrorClearingTextWatcher
import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker
import extensions.setOnClickAction

abstract class ParentUpgradeFormRequestFragment: TabChildFragment<ParentUpgradeFormViewModel, UpgradeFormMainFragment>() {

    abstract fun initUi()

    /**
     * Model values are written back into the inputs, and the submit button's label and enabled
     * state follow the model.
     */
    fun observeViewModel() {
        val model = getParentViewModel() ?: return
        model.personalPhoneNumber.observe(viewLifecycleOwner) { phone ->
            val phoneInput = view?.findViewById<TextInputEditText>(R.id.phoneInput)
            // setText fires the text watcher, which reports back to the model. Skipping equal text
            // stops that round trip and leaves the cursor where the user put it.
            // The picker's full number of the typed text is not written back into the carrier field.
            if (phoneInput != null && phoneInput.text.toString() != phone
                && view?.findViewById<CountryCodePicker>(R.id.ccp)?.fullNumberWithPlus != phone) {
                phoneInput.setText(phone)
            }
        }
        model.email.observe(viewLifecycleOwner) { email ->
            val mailInput = view?.findViewById<TextInputEditText>(R.id.mailInput)
            if (mailInput != null && mailInput.text.toString() != email) {
                mailInput.setText(email)
            }
        }
        model.btnSubmitText.observe(viewLifecycleOwner) { text ->
            view?.findViewById<AnimatedButton>(R.id.btnSubmit)?.setText(text)
        }
        model.btnSubmitEnabled.observe(viewLifecycleOwner) { enabled ->
            view?.findViewById<AnimatedButton>(R.id.btnSubmit)?.isEnabled = enabled
        }
    }

    /**
     * Validates the email and the phone as they are typed (the model only takes valid ones, and
     * the submit button waits for both), and sends the form from the submit button.
     */
    fun initForm() {
        val view = view ?: return
        // Prefilled values are checked (and the phone stored with its country code) at once; empty
        // fields wait for typing.
        view.findViewById<TextInputEditText>(R.id.mailInput)?.let { input ->
            input.addTextChangedListener(EmailTextWatcher(ParentUpgradeFormEmailListener(this)))
            if (!input.text.isNullOrEmpty()) ParentUpgradeFormEmailListener(this).invoke(input.text)
        }
        view.findViewById<TextInputEditText>(R.id.phoneInput)?.let { input ->
            input.addTextChangedListener(PhoneTextWatcher(ParentUpgradeFormPhoneListener(this)))
            if (!input.text.isNullOrEmpty()) ParentUpgradeFormPhoneListener(this).invoke(input.text)
        }
        view.findViewById<AnimatedButton>(R.id.btnSubmit)?.let { submit ->
            submit.setOnClickAction(ParentUpgradeFormSubmitListener(this))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextInputEditText>(R.id.mailInput)?.let { mailInput ->
            // The field starts on the model's address (the user's), which the report below keeps.
            if (mailInput.text.isNullOrEmpty()) mailInput.setText(getParentViewModel()?.email?.value)
            mailInput.addTextChangedListener(ErrorClearingTextWatcher(mailInput))
            val emailListener: (Editable?) -> Unit = { text -> getParentViewModel()?.onEmailChanged(text?.toString().orEmpty()) }
            mailInput.addTextChangedListener(EmailTextWatcher(emailListener))
            // Reports the current text once, so a prefilled or restored value reaches the model
            // before any typing.
            emailListener.invoke(mailInput.text)
        }

        view.findViewById<TextInputEditText>(R.id.phoneInput)?.let { phoneInput ->
            view.findViewById<CountryCodePicker>(R.id.ccp)?.registerCarrierNumberEditText(phoneInput)
            view.findViewById<CountryCodePicker>(R.id.ccp)?.let { ccp ->
                ccp.setHintExampleNumberEnabled(false)
                // The picker starts on the user's country, and the field on the model's number (the
                // user's, with its country code), not on the picker's default country.
                storedCountryCode(context)?.let { ccp.setCountryForNameCode(it) }
                getParentViewModel()?.personalPhoneNumber?.value
                    ?.takeIf { it.isNotBlank() && phoneInput.text.isNullOrEmpty() }?.let { ccp.fullNumber = it }
            }
            val phoneListener: (Editable?) -> Unit = { text -> getParentViewModel()?.onPersonalPhoneNumberChanged(text?.toString().orEmpty()) }
            phoneInput.addTextChangedListener(PhoneTextWatcher(phoneListener))
            // Reports the current text once, so a prefilled or restored number reaches the model
            // before any typing.
            phoneListener.invoke(phoneInput.text)
        }

        view.findViewById<AnimatedButton>(R.id.btnSubmit)?.setOnClickAction {
            // This form sends no class id.
            getParentViewModel()?.submitRequest(null)
        }

        // Subclass setup runs last, after the listeners are attached.
        initUi()
    }

}
