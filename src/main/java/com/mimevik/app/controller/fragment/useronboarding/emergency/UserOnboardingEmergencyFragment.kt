/*
 * Shows the onboarding step where the user enters an emergency contact name and phone number, with
 * a country picker splitting the phone into country and local part. onCreateView builds the view
 * model and wires its LiveData to the next button, the inputs and the host activity. onViewCreated
 * fills in texts, hints and the picker, and onViewStateRestored then attaches text listeners and
 * replays any restored text through them. Submitting, by the button or the keyboard's Send action,
 * stores the user and then starts the update, whose result is handed to the activity if it
 * implements UserOnboardingEmergencyListener.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.afollestad.viewpagerdots.DotsIndicator
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.CountryDialogTextProvider
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker

import indicator.DotsIndicatorHost

class UserOnboardingEmergencyFragment : BackableNamedFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.USER_ONBOARDING_EMERGENCY_CONTACT

    /**
     * Null until onCreateView finds an application; the calls here and in
     * EditorActionSubmitListener go through safe calls, so without a model a submit does nothing.
     */
    var viewModel: UserOnboardingEmergencyViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without an activity or application nothing is observed and viewModel stays null, but the
        // layout is still inflated.
        activity?.application?.let {
            val requestQueue = VolleySingleton.getInstance(it).requestQueue
            val factory = LokaliseAwareViewModelFactory(it, requestQueue, resources)
            // Scoped to this fragment, so the provider returns the same model while the fragment
            // lives instead of building a new one.
            val viewModel = ViewModelProvider(this, factory).get(UserOnboardingEmergencyViewModel::class.java)

            // Observing with viewLifecycleOwner means values arrive only once the view is started,
            // when view is already set, and the observers go away when the view is destroyed.
            viewModel.showLoader.observe(viewLifecycleOwner) { isVisible ->
                AppUtils.setLoading(view?.findViewById<AnimatedButton>(R.id.nextButton), isVisible)
            }
            viewModel.nextButtonEnabled.observe(viewLifecycleOwner){ isEnabled ->
                AppUtils.setEnabled(view?.findViewById<AnimatedButton>(R.id.nextButton), isEnabled)
            }
            // A null name clears the field.
            viewModel.currentEmergencyContact.observe(viewLifecycleOwner) { contactName ->
                view?.findViewById<TextInputEditText>(R.id.nameInput)?.setText(contactName ?: "")
            }
            // A stored number has its country code: the picker splits it into the country and the field.
            viewModel.currentEmergencyPhone.observe(viewLifecycleOwner){ phoneNumber ->
                phoneNumber?.takeIf { it.isNotBlank() }?.let { view?.findViewById<CountryCodePicker>(R.id.ccp)?.fullNumber = it }
                    ?: view?.findViewById<TextInputEditText>(R.id.phoneInput)?.setText("")
            }
            // The updated user reaches the activity only if it implements the listener interface;
            // otherwise the result is dropped.
            viewModel.updateSuccess.observe(viewLifecycleOwner){
                (activity as? UserOnboardingEmergencyListener)?.onEmergencyContactUpdated(it)
            }
            viewModel.updateError.observe(viewLifecycleOwner, LoaderObserver(15, this))

            // Assigned only after every observer is in place.
            this.viewModel = viewModel
        }

        return inflater.inflate(R.layout.fragment_user_onboarding_emergency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ScrollView>(R.id.scrollView)?.let { AppUtils.configureScrollView(it, false) }

        // The page dots are bound by the host activity, and only when it implements the listener
        // interface.
        view.findViewById<DotsIndicator>(R.id.viewPagerDots)?.let { dotsIndicator ->
            (activity as? UserOnboardingEmergencyListener)?.bindIndicator(dotsIndicator)
        }
        // The picker's example number is not used as a hint, since the phone hint is set from the
        // view model below.
        view.findViewById<CountryCodePicker>(R.id.ccp)?.setHintExampleNumberEnabled(false)
        view.findViewById<CountryCodePicker>(R.id.ccp)?.setCustomDialogTextProvider(CountryDialogTextProvider(resources))
        // The picker starts on the user's country
        UserStorage.loadCountryCode(context)?.let { view.findViewById<CountryCodePicker>(R.id.ccp)?.setCountryForNameCode(it) }
        // These texts come from the view model and stay as in the layout when it is null.
        view.findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.titleText
        view.findViewById<SelfValidateTextInputLayout>(R.id.nameLayout)?.hint = viewModel?.emergencyNameFieldHint
        view.findViewById<SelfValidateTextInputLayout>(R.id.phoneLayout)?.hint = viewModel?.emergencyPhoneFieldHint
        // The phone observer sets fullNumber on the picker, which uses this registered field for
        // the local part; observers first fire after onViewCreated, so the registration is in
        // place by then.
        view.findViewById<TextInputEditText>(R.id.phoneInput)?.let { inputEditText ->
            view.findViewById<CountryCodePicker>(R.id.ccp)?.registerCarrierNumberEditText(inputEditText)
        }
        view.findViewById<AnimatedButton>(R.id.nextButton)?.text = viewModel?.nextButtonText
        view.findViewById<AnimatedButton>(R.id.nextButton)?.setOnClickListener {
            // The contact goes into the stored user, which the update then sends
            viewModel?.storeUser()
            viewModel?.doUpdate()
        }
    }

    /*
     * The text listeners are registered here, after onViewCreated(), so that the inputs already
     * hold their restored text when the listeners are first run.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Both blocks do the same for their own field: turn on auto-validation, attach the
        // watcher, then replay restored text once.
        view?.findViewById<TextInputEditText>(R.id.nameInput)?.let { nameInput ->
            view?.findViewById<SelfValidateTextInputLayout>(R.id.nameLayout)?.autoValidate = true
            val nameListener: (Editable?) -> Unit = EmergencyNameTextListener(this)
            nameInput.addTextChangedListener(NameTextWatcher(nameListener))
            // Restored text was set before the watcher existed and fired nothing, so non-empty
            // text is passed to the listener directly; an empty field is skipped.
            nameInput.text.let { if (it.isNullOrEmpty()) null else it }?.let { nameInput -> nameListener.invoke(nameInput) }
        }

        view?.findViewById<TextInputEditText>(R.id.phoneInput)?.let { phoneInput ->
            view?.findViewById<SelfValidateTextInputLayout>(R.id.phoneLayout)?.autoValidate = true
            // The keyboard's Send action on the phone field submits like the next button.
            phoneInput.setOnEditorActionListener(EditorActionSubmitListener(this))
            val phoneListener: (Editable?) -> Unit = EmergencyPhoneTextListener(this)
            phoneInput.addTextChangedListener(PhoneTextWatcher(phoneListener))
            // Same replay for the phone; a number the observer sets later through the picker
            // reaches the listener through the watcher instead.
            phoneInput.text.let { if (it.isNullOrEmpty()) null else it }?.let { phoneInput -> phoneListener.invoke(phoneInput) }
        }
    }

    companion object {
        private const val NO_TEXT_RES = 0
    }

    /**
     * The host activity is only reached through safe casts, so a host without this interface gets
     * no dots binding and no update callback.
     */
    interface UserOnboardingEmergencyListener: DotsIndicatorHost {
        fun onEmergencyContactUpdated(user: UserModel)
    }
}
