/*
 * Runs the phone step of user onboarding, where a country code picker and a phone field build a
 * full number for the view model. onCreateView gets the view model and binds its LiveData to the
 * widgets, onViewCreated sets the texts and links the field to the picker, and onViewStateRestored
 * adds the validating watcher. Validity flows back as the next button state. Next or send calls
 * storeUser, and the saved user goes to an activity that implements UserUpdatedListener.
 */
package com.mimevik.app.controller.fragment.useronboarding.phone

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.CountryDialogTextProvider
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import indicator.DotsIndicatorHost
import kotlinx.android.synthetic.main.fragment_user_onboarding_phone.*

class UserOnboardingPhoneFragment : BackableNamedFragment() {

    // The hosting activity implements this to receive the saved user and, through
    // DotsIndicatorHost, to bind the page dots.
    interface UserUpdatedListener : DotsIndicatorHost {
        fun onUserUpdated(user: UserModel)
    }

    // Stays null when no application is available in onCreateView, so the later viewModel?. calls
    // then do nothing.
    internal var viewModel: UserOnboardingPhoneViewModel? = null

    override val analyticsName: Analytics.Screen = Analytics.Screen.USER_ONBOARDING_PHONE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        activity?.application?.let { app ->

            val factory = LokaliseAwareViewModelFactory(
                app,
                VolleySingleton.getInstance(app).requestQueue,
                resources
            )
            with(ViewModelProvider(this, factory).get(UserOnboardingPhoneViewModel::class.java)) {

                showLoader.observe(viewLifecycleOwner) {
                    // showLoader is a count, and any non-zero value means loading, so the country
                    // picker cannot be clicked until it drops back to 0.
                    val showLoader = it != 0
                    ccp?.setCcpClickable(!showLoader)
                }
                nextButtonEnabled.observe(viewLifecycleOwner) {
                    nextButton?.isEnabled = it == true
                    nextButton?.alpha = if (it == true) 1f else .3f
                }
                // Setting the text fires the watcher added in onViewStateRestored, so a stored
                // phone is validated and copied into the view model; LiveData delivers only once
                // the view is started, after that watcher exists.
                currentPhone.observe(viewLifecycleOwner) {
                    phoneInput?.setText(it)
                }
                updateSuccess.observe(viewLifecycleOwner) { user ->
                    user?.let { (activity as? UserUpdatedListener)?.onUserUpdated(it) }
                }
                // Any update error shows the same fixed phone error text, whatever value was
                // posted.
                updateError.observe(viewLifecycleOwner) {
                    phoneLayout?.error = viewModel?.phoneErrorText
                }

                viewModel = this
            }
        }
        return inflater.inflate(R.layout.fragment_user_onboarding_phone, container, false)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scrollView?.let { AppUtils.configureScrollView(it, false) }

        // Used by parent to update the dot indicators of the view pager
        viewPagerDots?.let {
            (activity as? UserUpdatedListener)?.bindIndicator(it)
        }

        // Turn off CPP example number hints
        ccp?.setHintExampleNumberEnabled(false)
        ccp?.setCustomDialogTextProvider(CountryDialogTextProvider(resources))
        // The picker starts on the user's country
        UserStorage.loadCountryCode(context)?.let { ccp?.setCountryForNameCode(it) }

        descriptionText?.text = viewModel?.titleText
        phoneLayout?.hint = viewModel?.phoneFieldHint

        phoneInput?.let {
            // Linking the field to the picker lets fullNumberWithPlus and isValidFullNumber
            // combine the chosen country code with the typed digits.
            ccp?.registerCarrierNumberEditText(it)
        }
        nextButton?.text = viewModel?.nextButtonText
        nextButton?.setOnClickListener { viewModel?.storeUser() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        phoneInput?.let {

            phoneLayout?.autoValidate = true

            it.setOnEditorActionListener(PhoneEditorActionListener(this))

            // Runs on each text change: validate gets the error text and the picker's full-number
            // check, only a passing non-null number reaches onPhoneChanged, and validity is
            // reported either way, as false when phoneLayout is null.
            val updatePhoneState: (Editable?) -> Unit = { _: Editable? ->
                val validate: Boolean = phoneLayout?.validate(
                    viewModel?.phoneErrorText ?: "",
                    { ccp?.isValidFullNumber == true }
                ) ?: false
                var phoneValid = false

                if (validate) {

                    // Local copies let the compiler smart-cast the nullable property and view
                    // model inside the check below.
                    val ccp = this.ccp
                    val phone: String? = ccp?.fullNumberWithPlus
                    val model = viewModel

                    // Only save if we have a valid phone
                    if (ccp != null && phone != null && model != null) {

                        // Store whole phone number
                        model.onPhoneChanged(phone)
                        phoneValid = true
                    }
                }
                viewModel?.onPhoneValidityChanged(phoneValid)
            }

            // Register listener
            it.addTextChangedListener(CallbackTextWatcher(updatePhoneState))

            // Recall the listener as part of restore if there's text
            it.text.takeIf { !it.isNullOrEmpty() }?.let(updatePhoneState)
        }
    }
}
