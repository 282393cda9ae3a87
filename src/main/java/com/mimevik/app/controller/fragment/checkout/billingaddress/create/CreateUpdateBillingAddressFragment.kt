/*
 * Shows a form for creating or editing a billing address and connects it to a view model that
 * reports field errors, progress and button state. onCreate reads an optional address from the
 * arguments. onCreateView then gets the view model, subscribes observers bound to the view's
 * lifecycle and hands over the address being edited, before the layout is inflated. onViewCreated
 * attaches the button and switch handlers, sets up the country picker and, when editing, fills the
 * inputs. The text and focus listeners are attached only in onViewStateRestored, once any saved
 * text is back, so the view model sees each field's final content in one pass.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import app.listeners.ObserverDispatcher as ListenersObserverDispatcher
import app.listeners2.ToggleCheckListener
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.getExtra
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import observers.FragmentObserver
import com.mimevik.app.controller.activity.checkout.SwitchingLiveDataObserver
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.SwitchingObserver
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailChangeObserver
import com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher
import com.mimevik.app.controller.fragment.auth.loginemail.OnClickDispatcher
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.CountryDialogTextProvider
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker
import com.mimevik.app.util.storage.constant.UserStorage
import extensions.ViewUtils

class CreateUpdateBillingAddressFragment : BackableNamedFragment() {

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.BILLING_ADDRESS_CREATE_UPDATE

    /**
     * The address passed in for editing. It is null when the fragment opens without one, which is
     * the create case, because it is only set from the arguments in onCreate.
     */
    private var billingAddress: BillingAddressModel? = null

    /**
     * Stays null if no application was reachable when the view was created. Every use below goes
     * through ?., so those steps then do nothing, including attaching the field listeners.
     */
    var viewModel: CreateUpdateBillingAddressViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the billing_address entry are missing, the address stays null and
        // the form opens for a new address.
        billingAddress = arguments?.let {
            it.getExtra("billing_address", BillingAddressModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fun setupViewModel() {
            // Without an attached activity nothing is set up, and viewModel keeps whatever value
            // it had before.
            activity?.application?.let { application ->
                val requestQueue = VolleySingleton.getInstance(application).requestQueue

                val viewModelFactory = LokaliseAwareViewModelFactory(
                    application,
                    requestQueue,
                    resources
                )
                // Scoped to this fragment, so a recreated view gets the same view model instance
                // with its current values rather than a fresh one.
                viewModel =
                    ViewModelProvider(this, viewModelFactory)[CreateUpdateBillingAddressViewModel::class.java]
                // Every subscription uses the view's lifecycle owner, so it is dropped when the
                // view is destroyed and made again on the next onCreateView; observers do not pile
                // up across view recreations.
                viewModel?.let { viewModel ->
                    viewModel.createAddressError.observe(viewLifecycleOwner, CityErrorObserver(this, 0))

                    viewModel.updateAddressError.observe(
                        viewLifecycleOwner,
                        SwitchingLiveDataObserver(4, this)
                    )
                    viewModel.deleteAddressError.observe(
                        viewLifecycleOwner,
                        ChooseCountryObserver(3, this)
                    )

                    viewModel.firstNameFieldError.observe(
                        viewLifecycleOwner,
                        ObserverDispatcher(this, 4)
                    )
                    // The view is looked up when a value arrives. LiveData only delivers once the
                    // owner is started, which is after onCreateView has returned the layout, so
                    // the lookup can find the field.
                    viewModel.lastNameFieldError.observe(viewLifecycleOwner) { error ->
                        view?.findViewById<SelfValidateTextInputLayout>(R.id.lastNameLayout)?.error = error
                    }
                    viewModel.addressFieldError.observe(
                        viewLifecycleOwner,
                        ListenersObserverDispatcher(7, this)
                    )
                    viewModel.cityFieldError.observe(
                        viewLifecycleOwner,
                        CityErrorObserver(this, 1)
                    )
                    viewModel.postalCodeFieldError.observe(
                        viewLifecycleOwner,
                        BackOrPostalCodeObserver(this, 1)
                    )
                    viewModel.stateFieldError.observe(
                        viewLifecycleOwner,
                        SubtitleStateObserver(this, 1)
                    )
                    viewModel.showLoader.observe(
                        viewLifecycleOwner,
                        VisibilityLoadingObserver(this, 1)
                    )
                    viewModel.finished.observe(
                        viewLifecycleOwner,
                        BackOrPostalCodeObserver(this, 0)
                    )
                    viewModel.subtitleText.observe(
                        viewLifecycleOwner,
                        SubtitleStateObserver(this, 0)
                    )
                    viewModel.stateFieldVisibility.observe(
                        viewLifecycleOwner,
                        VisibilityLoadingObserver(this, 0)
                    )
                    viewModel.postCodeFieldVisibility.observe(
                        viewLifecycleOwner,
                        SwitchingObserver(3, this)
                    )
                    viewModel.cityLayoutWeight.observe(viewLifecycleOwner) { weight ->
                        view?.findViewById<View>(R.id.cityLayout)?.let {
                            // The cast requires the city field to sit directly in a LinearLayout.
                            // Assigning layoutParams back, rather than only changing the weight,
                            // is what makes the view lay out again with the new weight.
                            it.layoutParams = (it.layoutParams as LinearLayout.LayoutParams).apply { this.weight = weight }
                        }
                    }
                    viewModel.selectedCountryName.observe(
                        viewLifecycleOwner, FragmentObserver(5, this)
                    )
                    viewModel.saveButtonEnabled.observe(
                        viewLifecycleOwner, LoginEmailChangeObserver(1)
                    )

                    viewModel.deleteButtonVisibility.observe(viewLifecycleOwner) { visibility ->
                        view?.findViewById<AnimatedButton>(R.id.deleteButton)?.visibility = visibility
                    }

                    // Runs on every view creation, so after a configuration change the view model
                    // is handed the same address from the arguments again.
                    billingAddress?.let { viewModel.setEditingBillingAddress(it) }
                }
            }
        }

        // The view model and its observers are set up before the layout exists. This works because
        // LiveData holds values back until the view lifecycle is started.
        setupViewModel()

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_add_billing_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fun setTitle(view: View) {
            // Read once when the view is created, so the title does not follow later changes to
            // the view model.
            view.findViewById<TextView>(R.id.toolbarTitle)?.text =
                viewModel?.toolbarTitle
        }

        fun initBackButton(view: View) {
            view.findViewById<ImageButton>(R.id.backButton)?.let {
                ViewUtils.setOnClickAction(it, BackButtonClickListener(this))
            }
        }

        fun continueButton(view: View) {
            view.findViewById<AnimatedButton>(R.id.continueButton)?.let {
                ViewUtils.setOnClickAction(it, SaveAddressClickListener(this))
            }
        }

        fun deleteButton(view: View) {
            view.findViewById<AnimatedButton>(R.id.deleteButton)?.let {
                ViewUtils.setOnClickAction(it, DeleteAddressClickListener(this))
            }
        }

        fun setupValues() {
            view.findViewById<CountryCodePicker>(R.id.ccp)?.setCustomDialogTextProvider(
                CountryDialogTextProvider(resources)
            )

            view.findViewById<CountryCodePicker>(R.id.ccp)?.let { ccp ->
                ccp.setOnCountryChangeListener {
                    // Each country change pushes both the name code and the display name to the
                    // view model, code first.
                    viewModel?.setSelectedCountryNameCode(ccp.selectedCountryNameCode)
                    viewModel?.setSelectedCountryName(ccp.selectedCountryName)
                }
            }

            // A new address starts on the user's country; the device's guess only without one.
            view.findViewById<CountryCodePicker>(R.id.ccp)?.run { UserStorage.loadCountryCode(context)?.let(::setCountryForNameCode) ?: setAutoDetectedCountry(true) }
        }

        fun handleDummyCcpClick(view: View) {
            view.findViewById<View>(R.id.dummyCcp)
                ?.setOnClickListener(OnClickDispatcher(this, 1))
        }

        fun handleDefaultSwitchChange(view: View) {
            view.findViewById<SwitchCompat?>(R.id.setDefaultSwitch)
                ?.setOnCheckedChangeListener(ToggleCheckListener(2, this))
        }

        fun fillFields(view: View) {
            fun setupScrollView() {
                view.findViewById<NestedScrollView>(R.id.scrollView)?.let {
                    // The flag tells the helper whether the form is hosted inside HomeActivity.
                    AppUtils.configureScrollView(it, activity is HomeActivity)
                }
            }

            fun fillFormForEditAddress() {
                fun fillEditTextFields(
                    view: View,
                    fullAddressInLine: String,
                    billingAddress: BillingAddressModel
                ) {
                    view.findViewById<TextInputEditText>(R.id.firstNameInput)
                        ?.setText(billingAddress.firstName)
                    view.findViewById<TextInputEditText>(R.id.lastNameInput)
                        ?.setText(billingAddress.lastName)
                    view.findViewById<TextInputEditText>(R.id.streetAddressInput)
                        ?.setText(fullAddressInLine)
                    view.findViewById<TextInputEditText>(R.id.postalCodeInput)
                        ?.setText(billingAddress.postcode)
                    view.findViewById<TextInputEditText>(R.id.cityInput)
                        ?.setText(billingAddress.city)
                    view.findViewById<TextInputEditText>(R.id.stateInput)
                        ?.setText(billingAddress.state)
                }

                fun setDropDownCountrySelection(view: View, billingAddress: BillingAddressModel) {
                    view.findViewById<CountryCodePicker>(R.id.ccp)
                        ?.setCountryForNameCode(billingAddress.country)
                }

                // Only runs in edit mode. The two street lines are joined into the single street
                // input: street_1 "Main St 1" with street_2 "Apt 4" gives "Main St 1, Apt 4", and
                // a null street_2 gives just "Main St 1".
                billingAddress?.let { billingAddress ->
                    val fullAddressInLine = if (billingAddress.street_2 != null) {
                        billingAddress.street_1.toString() + ", " + billingAddress.street_2
                    } else {
                        billingAddress.street_1.toString()
                    }

                    fillEditTextFields(
                        view,
                        fullAddressInLine,
                        billingAddress
                    )

                    // Runs after setupValues has picked the stored or detected country, so an
                    // edited address replaces that default with its own country.
                    setDropDownCountrySelection(
                        view,
                        billingAddress
                    )
                }
            }

            setupScrollView()

            fillFormForEditAddress()
        }

        super.onViewCreated(view, savedInstanceState)

        // The order matters. setupValues registers the picker's change listener before fillFields
        // sets the edited address's country, so any change notice the picker sends for that call
        // reaches the view model.
        val fragmentView = requireView()
        setTitle(fragmentView)
        initBackButton(fragmentView)
        continueButton(fragmentView)
        deleteButton(fragmentView)
        setupValues()
        handleDummyCcpClick(fragmentView)
        handleDefaultSwitchChange(fragmentView)
        fillFields(fragmentView)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        fun setupTextListeners() {
            fun setupTextWatcher(viewModel: CreateUpdateBillingAddressViewModel) {
                // Maps each input to its view model callbacks. Inputs not found in the layout all
                // fall on the same null key, which is skipped below.
                for ((inputView, fieldListeners) in mapOf(
                    Pair<View?, FieldListeners>(
                        view?.findViewById<TextInputEditText>(R.id.firstNameInput),
                        FieldListeners(
                            viewModel.firstnameFieldChangeListener,
                            viewModel.firstnameFieldFocusChangeListener
                        )
                    ),
                    Pair<View?, FieldListeners>(
                        view?.findViewById<TextInputEditText>(R.id.lastNameInput),
                        FieldListeners(
                            viewModel.lastnameFieldChangeListener,
                            viewModel.lastnameFieldFocusChangeListener
                        )
                    ),
                    Pair<View?, FieldListeners>(
                        view?.findViewById<TextInputEditText>(R.id.streetAddressInput),
                        FieldListeners(
                            viewModel.addressFieldChangeListener,
                            viewModel.addressFieldFocusChangeListener
                        )
                    ),
                    Pair<View?, FieldListeners>(
                        view?.findViewById<TextInputEditText>(R.id.cityInput),
                        FieldListeners(
                            viewModel.cityFieldChangeListener,
                            viewModel.cityFieldFocusChangeListener
                        )
                    ),
                    Pair<View?, FieldListeners>(
                        view?.findViewById<TextInputEditText>(R.id.postalCodeInput),
                        FieldListeners(
                            viewModel.postcodeFieldChangeListener,
                            viewModel.postcodeFieldFocusChangeListener
                        )
                    ),
                    Pair<View?, FieldListeners>(
                        view?.findViewById<TextInputEditText>(R.id.stateInput),
                        FieldListeners(
                            viewModel.stateFieldChangeListener,
                            viewModel.stateFieldFocusChangeListener
                        )
                    )
                )) {
                    inputView?.let { inputView ->
                        inputView as TextInputEditText
                        // Attached only here, after onViewCreated has filled the fields, so the
                        // programmatic fill does not fire a change for each field.
                        inputView.addTextChangedListener(AfterTextChangedWatcher(fieldListeners.fieldChangeListener))
                        // Restored text is pushed to the view model and validated as if the field lost focus
                        inputView.text?.takeIf { it.isNotEmpty() }?.let { text ->
                            fieldListeners.fieldChangeListener(text)
                            fieldListeners.focusChangeListener.onFocusChange(inputView, false)
                        }
                        // Installed after the manual call above, so later real focus changes reach
                        // the view model through the same listener. Assigning it replaces any
                        // focus listener the input already had.
                        inputView.onFocusChangeListener = fieldListeners.focusChangeListener
                    }
                }
            }

            // With no view model, the inputs get no listeners at all and edits are never reported.
            this.viewModel?.let { setupTextWatcher(it) }
        }

        // super restores the saved view hierarchy state, including the inputs' text, so it must
        // run before the listeners read that text.
        super.onViewStateRestored(savedInstanceState)

        setupTextListeners()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Pairs the text-change callback and the focus listener that the view model provides for one
     * input.
     */
    private class FieldListeners(
        val fieldChangeListener: (Editable?) -> Unit,
        val focusChangeListener: View.OnFocusChangeListener
    )
}
