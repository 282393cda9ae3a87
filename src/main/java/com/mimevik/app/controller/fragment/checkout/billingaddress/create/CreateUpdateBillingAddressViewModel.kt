/*
 * Holds the state of a form that creates or edits a billing address. Each of the six text fields
 * feeds its own FieldValidator through the change and focus listeners, and the chosen country code
 * decides whether state and postcode are required; saveButtonEnabled combines all of these.
 * createOrUpdateAddress either marks every field as left so errors appear, or builds a
 * BillingAddressModel from the validators and sends it through the delegate, as an update when an
 * address was set for editing, otherwise as a create. Requests, loading counts and error streams
 * come from BillingAddressViewModel2, and any successful create, update or delete sets the
 * finished event.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.app.Application
import android.content.res.Resources
import android.text.Editable
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.util.Validation
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.FieldValidator
import com.mimevik.app.util.FieldValidator.ValidationRule
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.android.volley.RequestQueue

/**
 * resources is read for the error texts in init and for the title once, so those keep the language
 * active at construction; the subtitle is looked up again each time the editing state is mapped.
 */
class CreateUpdateBillingAddressViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    /**
     * Owns the requests and their LiveData; this class forwards calls to it and maps its loading
     * count into a visibility.
     */
    private val delegate = BillingAddressViewModel2(application, requestQueue)

    /**
     * Null means a new address is being created. Setting the value explicitly, even to null, gives
     * observers of isEditing an initial false. A non-null value switches the subtitle and delete
     * button and supplies the id used by update and delete.
     */
    private val _editingBillingAddress = MutableLiveData<BillingAddressModel?>().apply { value = null }
    fun setEditingBillingAddress(address: BillingAddressModel) {
        _editingBillingAddress.value = address
    }

    /**
     * Set to true after a successful create, update or delete; the screen reads it through
     * finished.
     */
    private val _finished = SingleLiveEvent<Boolean>()
    /**
     * Assigned in init, which must stay above the properties that read their error and valid
     * streams, because Kotlin runs property initializers and init blocks in source order.
     */
    private val _firstnameValidator: FieldValidator
    private val _lastnameValidator: FieldValidator
    private val _addressValidator: FieldValidator
    private val _cityValidator: FieldValidator
    private val _postcodeValidator: FieldValidator
    private val _stateValidator: FieldValidator

    /**
     * Each validator has a single not-empty rule with its own message, so all six fields share the
     * same rule and differ only in the text shown.
     */
    init {
        _firstnameValidator = FieldValidator(
            listOf(
                ValidationRule(
                    resources.getString(R.string.app_billing_address_create_address_first_name_field_error_empty),
                    Validation.notEmpty
                )
            )
        )

        _lastnameValidator = FieldValidator(
            listOf(
                ValidationRule(
                    resources.getString(R.string.app_billing_address_create_address_last_name_field_error_empty),
                    Validation.notEmpty
                )
            )
        )

        _addressValidator = FieldValidator(
            listOf(
                ValidationRule(
                    resources.getString(R.string.app_billing_address_create_address_address_field_error_empty),
                    Validation.notEmpty
                )
            )
        )

        _cityValidator = FieldValidator(
            listOf(
                ValidationRule(
                    resources.getString(R.string.app_billing_address_create_address_city_field_error_empty),
                    Validation.notEmpty
                )
            )
        )

        _postcodeValidator = FieldValidator(
            listOf(
                ValidationRule(
                    resources.getString(R.string.app_billing_address_create_address_postcode_field_error_empty),
                    Validation.notEmpty
                )
            )
        )

        _stateValidator = FieldValidator(
            listOf(
                ValidationRule(
                    resources.getString(R.string.app_billing_address_create_address_state_field_error_empty),
                    Validation.notEmpty
                )
            )
        )
    }

    /**
     * Has no starting value, so saveButtonEnabled cannot become true and the optional flags stay
     * unset until setSelectedCountryNameCode is called.
     */
    private val _selectedCountryNameCode = MutableLiveValue<String>()
    private val _selectedCountryName = MutableLiveValue<String>()
    /**
     * Starts false so an address is not default unless setIsDefault says so; newBillingAddress
     * also falls back to false.
     */
    private val _isDefault = MutableLiveValue<Boolean>().apply { value = false }

    /**
     * True once an address to edit has been set; it picks update over create and drives the
     * subtitle and delete button.
     */
    private val isEditing =
        _editingBillingAddress.map { it != null }

    fun setIsDefault(isDefault: Boolean) {
        _isDefault.value = isDefault
    }

    fun setSelectedCountryNameCode(countryNameCode: String) {
        _selectedCountryNameCode.value = countryNameCode
    }

    fun setSelectedCountryName(countryName: String) {
        _selectedCountryName.value = countryName
    }

    /**
     * For example "TH" lowercases to "th", giving true, which hides the state field and drops its
     * validity from saveButtonEnabled.
     */
    private val _isStateOptional = _selectedCountryNameCode.map {
        isStateOptionalFor(it)
    }

    /**
     * For example "HK" gives true, which hides the postcode and widens the city to weight 1f.
     */
    private val _isPostalCodeOptional = _selectedCountryNameCode.map {
        isPostalCodeOptionalFor(it)
    }

    /**
     * Loading is a count, so any value above zero, such as two requests in flight, shows the
     * loader and only zero hides it.
     */
    val showLoader = delegate.loading.map { if (it > 0) View.VISIBLE else View.GONE }
    val finished: ObservableLiveData<Boolean> = _finished
    val createAddressError = delegate.addErrors
    val updateAddressError = delegate.updateErrors
    val deleteAddressError = delegate.deleteErrors

    /**
     * Each validator's error stream; when it is filled depends on FieldValidator's text and focus
     * handling, which createOrUpdateAddress triggers with a lost-focus call.
     */
    val firstNameFieldError = _firstnameValidator.error
    val lastNameFieldError = _lastnameValidator.error
    val addressFieldError = _addressValidator.error
    val cityFieldError = _cityValidator.error
    val postalCodeFieldError = _postcodeValidator.error
    val stateFieldError = _stateValidator.error
    val selectedCountryName: ObservableLiveData<String> = _selectedCountryName

    val toolbarTitle: String = resources.getString(R.string.app_billing_address_create_update_title)
    val subtitleText = isEditing.map {
        if (it) {
            resources.getString(R.string.app_billing_address_update_subtitle)
        } else {
            resources.getString(R.string.app_billing_address_create_subtitle)
        }
    }

    /**
     * Visibility follows the optional flag, so a field that is not required is not shown at all.
     */
    val stateFieldVisibility = _isStateOptional.map {
        toStateFieldVisibility(it)
    }

    val postCodeFieldVisibility = _isPostalCodeOptional.map {
        toPostCodeFieldVisibility(it)
    }

    /**
     * Chained from the postcode visibility rather than the flag: VISIBLE gives 0.65f, GONE gives
     * 1f.
     */
    val cityLayoutWeight = postCodeFieldVisibility.map {
        toCityLayoutWeight(it)
    }

    /**
     * Recomputed whenever any of the nine sources emits, reading the current value of all the
     * others. A flag that has not emitted counts as not optional, since null == true is false.
     * Example: country "hk", every field valid but the postcode empty, so postalCodeOptional is
     * true and the result is true.
     */
    val saveButtonEnabled = MediatorLiveValue<Boolean>().apply {
        fun update() {
            val postalCodeOptional = _isPostalCodeOptional.value == true
            val stateOptional = _isStateOptional.value == true
            value = _firstnameValidator.valid.currentValue() == true
                    && _lastnameValidator.valid.currentValue() == true
                    && _addressValidator.valid.currentValue() == true
                    && _cityValidator.valid.currentValue() == true
                    && (postalCodeOptional || _postcodeValidator.valid.currentValue() == true)
                    && (stateOptional || _stateValidator.valid.currentValue() == true)
                    && !_selectedCountryNameCode.currentValue().isNullOrBlank()
        }

        // Both optional flags are sources, so choosing a country that makes a field optional can
        // enable saving without the user touching that field.
        addSource(_isPostalCodeOptional) { update() }
        addSource(_isStateOptional) { update() }
        addSource(_firstnameValidator.valid) { update() }
        addSource(_lastnameValidator.valid) { update() }
        addSource(_addressValidator.valid) { update() }
        addSource(_cityValidator.valid) { update() }
        addSource(_postcodeValidator.valid) { update() }
        addSource(_stateValidator.valid) { update() }
        addSource(_selectedCountryNameCode) { update() }
    }

    /**
     * Shown only while editing, since deleting needs the id of the edited address.
     */
    val deleteButtonVisibility = isEditing.map {
        toDeleteButtonVisibility(it)
    }

    /**
     * A null Editable becomes an empty string, so the not-empty rule reports it as missing.
     */
    val firstnameFieldChangeListener: (Editable?) -> Unit = { value ->
        _firstnameValidator.onTextChanged(value?.toString().orEmpty())
    }

    /**
     * The view argument is ignored, so these listeners can be called with a null view, as
     * createOrUpdateAddress does.
     */
    val firstnameFieldFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        _firstnameValidator.onFocusChanged(hasFocus)
    }

    val lastnameFieldChangeListener: (Editable?) -> Unit = { value ->
        _lastnameValidator.onTextChanged(value?.toString().orEmpty())
    }

    val lastnameFieldFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        _lastnameValidator.onFocusChanged(hasFocus)
    }

    val addressFieldChangeListener: (Editable?) -> Unit = { value ->
        _addressValidator.onTextChanged(value?.toString().orEmpty())
    }

    val addressFieldFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        _addressValidator.onFocusChanged(hasFocus)
    }

    val cityFieldChangeListener: (Editable?) -> Unit = { value ->
        _cityValidator.onTextChanged(value?.toString().orEmpty())
    }

    val cityFieldFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        _cityValidator.onFocusChanged(hasFocus)
    }

    val postcodeFieldChangeListener: (Editable?) -> Unit = { value ->
        _postcodeValidator.onTextChanged(value?.toString().orEmpty())
    }

    val postcodeFieldFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        _postcodeValidator.onFocusChanged(hasFocus)
    }

    val stateFieldChangeListener: (Editable?) -> Unit = { value ->
        _stateValidator.onTextChanged(value?.toString().orEmpty())
    }

    val stateFieldFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        _stateValidator.onFocusChanged(hasFocus)
    }

    /**
     * Only success is handled by the callback; on success finished is set so the screen can close.
     */
    private fun createAddress() {
        val address = newBillingAddress()
        createBillingAddress(
            address, RequestCallbacks(
                onSuccess = {
                    _finished.value = true
                }
            )
        )
    }

    /**
     * The id comes from the address being edited; if that address or its id is null, nothing is
     * sent and finished never fires.
     */
    private fun updateAddress() {
        val address = newBillingAddress()
        _editingBillingAddress.value?.id?.let { id ->
            updateBillingAddress(
                id, address, RequestCallbacks(
                    onSuccess = {
                        _finished.value = true
                    }
                )
            )
        }
    }

    /**
     * Reads the values each validator currently holds; the state and postcode are included even
     * when their fields are hidden.
     */
    private fun newBillingAddress(): BillingAddressModel {
        return BillingAddressModel(
            firstName = _firstnameValidator.fieldValue.currentValue(),
            lastName = _lastnameValidator.fieldValue.currentValue(),
            street_1 = _addressValidator.fieldValue.currentValue(),
            postcode = _postcodeValidator.fieldValue.currentValue(),
            city = _cityValidator.fieldValue.currentValue(),
            state = _stateValidator.fieldValue.currentValue(),
            country = _selectedCountryNameCode.currentValue(),
            default = _isDefault.currentValue() ?: false
        )
    }

    /**
     * Requires saveButtonEnabled to hold a value, which happens only after one of its sources has
     * emitted. When saving is not enabled, every field gets a lost-focus call so its validator can
     * show its error, and nothing is sent.
     */
    fun createOrUpdateAddress() {
        if (!saveButtonEnabled.value!!) {
            firstnameFieldFocusChangeListener.onFocusChange(null, false)
            lastnameFieldFocusChangeListener.onFocusChange(null, false)
            addressFieldFocusChangeListener.onFocusChange(null, false)
            cityFieldFocusChangeListener.onFocusChange(null, false)
            postcodeFieldFocusChangeListener.onFocusChange(null, false)
            stateFieldFocusChangeListener.onFocusChange(null, false)
            return
        }

        // isEditing.value is kept current only while it, or a value mapped from it such as
        // subtitleText or deleteButtonVisibility, is observed; otherwise it stays null and the
        // create path is taken.
        if (isEditing.value == true) {
            updateAddress()
        } else {
            createAddress()
        }
    }

    /**
     * Same id guard as updateAddress: without an edited address with an id, nothing is sent.
     */
    fun deleteAddress() {
        _editingBillingAddress.value?.id?.let { id ->
            deleteBillingAddress(
                id, RequestCallbacks(
                    onSuccess = {
                        _finished.value = true
                    }
                )
            )
        }
    }

    /**
     * @return the loaded billing addresses.
     */
    val billingAddresses
        get() = delegate.billingAddresses
    /**
     * @return the error that happened while trying to add a billing address.
     */
    val createBillingAddressError
        get() = delegate.addErrors

    /**
     * @return the error that happened while trying to delete a billing address.
     */
    val deleteBillingAddressError
        get() = delegate.deleteErrors


    /**
     * @return the currently selected billing address.
     */
    val selectedBillingAddress
        get() = delegate.selectedAddress

    /**
     * @return the error that happened while trying to update a billing address.
     */
    val updateBillingAddressError
        get() = delegate.updateErrors

    /**
     * @return the error that happened while trying to load the billing addresses.
     */
    val loadBillingAddressesError
        get() = delegate.loadErrors

    /**
     * @return the loader state while billing addresses are being managed.
     */
    val manageBillingAddressesLoader
        get() = delegate.loading

    /**
     * Adds a billing address.
     *
     * @param billingAddress the billing address to be added.
     */
    fun createBillingAddress(
        billingAddress: BillingAddressModel,
        callbacks: RequestCallbacks<BillingAddressModel>
    ) =
        delegate.addBillingAddress(billingAddress, callbacks)


    /**
     * Updates a billing address.
     *
     * @param billingAddress the updated billing address.
     */
    fun updateBillingAddress(
        id: Int,
        billingAddress: BillingAddressModel,
        callbacks: RequestCallbacks<BillingAddressModel>
    ) =
        delegate.updateBillingAddress(id, billingAddress, callbacks)


    /**
     * Removes a billing address.
     *
     * @param id the id of the billing address to be removed.
     */
    fun deleteBillingAddress(id: Int, callbacks: RequestCallbacks<Unit>) =
        delegate.deleteBillingAddress(id, callbacks)


    /**
     * Loads the billing addresses.
     */
    fun loadBillingAddresses(callbacks: RequestCallbacks<List<BillingAddressModel>>) =
        delegate.loadBillingAddresses(callbacks)


    /**
     * Preselects a billing address.
     */
    fun preselectBillingAddress() = delegate.selectDefaultBillingAddress()

    /**
     * Pure helpers mapping country codes and flags to view values for the mapped LiveData above,
     * plus helpers that recompute form validity for a given view model.
     */
    companion object {
        /** Only Thailand ("th", any case) leaves the state optional. */
        @JvmStatic
        fun isStateOptionalFor(countryCode: String?): Boolean = countryCode?.lowercase() in listOf("th")

        /** Only Hong Kong ("hk", any case) leaves the postcode optional. */
        @JvmStatic
        fun isPostalCodeOptionalFor(countryCode: String?): Boolean = countryCode?.lowercase() in listOf("hk")

        // A required state shows its field; an optional one is removed from the layout.
        @JvmStatic
        fun toStateFieldVisibility(optional: Boolean): Int = if (optional) View.GONE else View.VISIBLE

        @JvmStatic
        fun toPostCodeFieldVisibility(optional: Boolean): Int = if (optional) View.GONE else View.VISIBLE

        /** The city takes 0.65 of the row beside a shown postcode, the whole row otherwise. */
        @JvmStatic
        fun toCityLayoutWeight(postCodeVisibility: Int): Float = if (postCodeVisibility == View.VISIBLE) 0.65f else 1f

        // The delete button exists only for an address being edited.
        @JvmStatic
        fun toDeleteButtonVisibility(editing: Boolean): Int = if (editing) View.VISIBLE else View.GONE

        /** The country of an address, for the country picker. */
        @JvmStatic
        fun mapBillingAddress(billingAddress: BillingAddressModel): String? = billingAddress.country

        /** Every field valid (optional ones aside) and a country chosen. */
        private fun formValid(viewModel: CreateUpdateBillingAddressViewModel): Boolean = with(viewModel) {
            // Mirrors the conditions in saveButtonEnabled's update, so a change to the form rules
            // has to be made in both places to keep them in step.
            _firstnameValidator.valid.currentValue() == true
                    && _lastnameValidator.valid.currentValue() == true
                    && _addressValidator.valid.currentValue() == true
                    && _cityValidator.valid.currentValue() == true
                    && (_isPostalCodeOptional.value == true || _postcodeValidator.valid.currentValue() == true)
                    && (_isStateOptional.value == true || _stateValidator.valid.currentValue() == true)
                    && !_selectedCountryNameCode.currentValue().isNullOrBlank()
        }

        // The reported validity must be true as well as the whole form; for example valid false
        // gives false even when formValid is true.
        @JvmStatic
        fun updateEnabledFromValidity(viewModel: CreateUpdateBillingAddressViewModel, output: MediatorLiveValue<Boolean>, valid: Boolean?) {
            output.value = valid == true && formValid(viewModel)
        }

        // The optional argument is not read; the result comes from formValid alone, which reads
        // the flags from the view model.
        @JvmStatic
        fun updateEnabledFromFlag(viewModel: CreateUpdateBillingAddressViewModel, output: MediatorLiveValue<Boolean>, optional: Boolean?) {
            output.value = formValid(viewModel)
        }

        // Writes a Boolean from formValid into an output typed as Any?, ignoring the optional
        // argument.
        @JvmStatic
        fun onBillingFlagChanged(viewModel: CreateUpdateBillingAddressViewModel, output: MediatorLiveValue<Any?>, optional: Boolean) {
            output.value = formValid(viewModel)
        }

        // Like updateEnabledFromFlag: the valid argument is ignored and only formValid decides.
        @JvmStatic
        fun onBillingAddressFlagChanged(viewModel: CreateUpdateBillingAddressViewModel, output: MediatorLiveValue<Boolean>, valid: Boolean?) {
            output.value = formValid(viewModel)
        }

        // The star-typed output is written as a Boolean; the flag argument does not affect the
        // result.
        @JvmStatic
        fun onFlagChanged(viewModel: CreateUpdateBillingAddressViewModel, output: MediatorLiveValue<*>, flag: Boolean?) {
            @Suppress("UNCHECKED_CAST")
            (output as MediatorLiveValue<Boolean>).value = formValid(viewModel)
        }

        // Same behaviour as onFlagChanged: the output receives formValid and the flag is not read.
        @JvmStatic
        fun onSourceChanged(viewModel: CreateUpdateBillingAddressViewModel, output: MediatorLiveValue<*>, flag: Boolean?) {
            @Suppress("UNCHECKED_CAST")
            (output as MediatorLiveValue<Boolean>).value = formValid(viewModel)
        }

        /** Saving is possible while nothing is sent and the form is valid. */
        @JvmStatic
        fun onLoadingChanged(viewModel: CreateUpdateBillingAddressViewModel, output: MediatorLiveValue<*>, loading: Boolean?) {
            // Loading true forces false; loading false or null leaves the result to formValid, so
            // null with a valid form gives true.
            @Suppress("UNCHECKED_CAST")
            (output as MediatorLiveValue<Boolean>).value = loading != true && formValid(viewModel)
        }

        /** A field losing focus shows its error, by the field's id. */
        @JvmStatic
        fun onFieldFocusChanged(viewModel: CreateUpdateBillingAddressViewModel, view: View, hasFocus: Boolean) {
            // The view id picks which field's listener runs; an id outside the six inputs gives
            // null and nothing happens. The listener receives the real view, although the
            // listeners themselves ignore it.
            when (view.id) {
                R.id.firstNameInput -> viewModel.firstnameFieldFocusChangeListener
                R.id.lastNameInput -> viewModel.lastnameFieldFocusChangeListener
                R.id.streetAddressInput -> viewModel.addressFieldFocusChangeListener
                R.id.cityInput -> viewModel.cityFieldFocusChangeListener
                R.id.postalCodeInput -> viewModel.postcodeFieldFocusChangeListener
                R.id.stateInput -> viewModel.stateFieldFocusChangeListener
                else -> null
            }?.onFocusChange(view, hasFocus)
        }
    }
}
