/*
 * Holds the state of one checkout and turns it into the live values the fragment shows. Summary
 * answers go into summaryResponse. Only answers with both a base and a total amount pass into
 * summary, which drives the price, discount, tax and totals rows as well as the book button. Promo
 * code input, the applied code and its error feed the promo rows. The billing address comes from
 * storage live data. loadingCount counts running requests; it drives the loader and keeps booking
 * off while any request runs. purchase publishes a payment session for the drop-in, or finished
 * when nothing is to be paid. cancelCheckoutSession ends a session after a failed payment and
 * touches neither the loader nor the book button.
 */
package com.mimevik.app.controller.fragment.checkout

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.m2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.ApplicationClass
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.CheckoutSummaryResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import serialization.SerializedKey
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * The checkout summary of one purchasable: the summary request (again with each promo code), the
 * price rows it gives, the billing address chosen for the invoice, the purchase that opens the
 * payment session for the drop-in, and the cancel of that session when the payment fails.
 */
class CheckoutFragmentViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    /** The client key and environment the payment drop-in is started with. */
    data class PaymentSession(
        @SerializedKey("client_key") val clientKey: String,
        @SerializedKey("environment") val environment: String,
    ) : Serializable

    /**
     * Set by the fragment from its argument. loadSummary and purchase do nothing while it is
     * empty.
     */
    val purchasable = MutableLiveValue<Purchasable>()

    /** The text of the promo code field. */
    val promoCodeInput = MutableLiveValue<String>().apply { value = "" }

    /** The promo code of the summary shown (null without one). */
    val currentPromoCode = MutableLiveValue<String?>()

    /** The error of the last promo code tried ("" when there is none). */
    val promoCodeError = MutableLiveValue<String>().apply { value = "" }

    /** The checkout activity's go-ahead (country rules met). */
    val checkoutAllowed = MediatorLiveValue<Boolean>()

    /** Running requests. */
    val loadingCount = MutableLiveValue<Int>().apply { value = 0 }

    /**
     * Holds every summary answer, incomplete ones too. Observers read summary instead, which
     * filters this value.
     */
    private val summaryResponse = MutableLiveValue<CheckoutSummaryResponse?>()

    /** The last complete summary; an answer without a base or total amount keeps the previous one. */
    val summary = MediatorLiveValue<CheckoutSummaryResponse?>().apply {
        // onCheckoutSummaryChanged forwards only complete answers. For an incomplete one it sets
        // the internal error, and for null it does nothing, so in both cases the earlier summary
        // stays.
        addSource(summaryResponse) { onCheckoutSummaryChanged(this@CheckoutFragmentViewModel, this, it) }
    }

    /**
     * Storage live data of the selected address. It is cast back to BillingAddressModel? at each
     * use below.
     */
    val billingAddress: LiveData<BillingAddressModel?> =
        LiveStorageRegistry.userStorage.getSelectedBillingAddressLiveData(application)

    val summaryError = SingleLiveEvent<VolleyError>()
    val purchaseError = SingleLiveEvent<VolleyError>()
    val paymentSession = SingleLiveEvent<PaymentSession>()

    /** A purchase that needed no payment is complete. */
    val finished = SingleLiveEvent<Boolean>()

    /**
     * Null until a summary exists, or when its total is null.
     */
    val totalPrice: LiveData<Double?> = summary.map { it?.let(::mapSummaryTotal) }

    /**
     * Updated only for non-null summaries. A missing tax amount becomes 0.0. Its main role is to
     * be a source of bookEnabled.
     */
    val taxAmount = MediatorLiveValue<Double>().apply {
        addSource(summary) { it?.let { s -> updateFromSummary(this@CheckoutFragmentViewModel, this, s) } }
    }

    /**
     * The club may be looked up with the application as context when the purchasable holds only
     * its id.
     */
    val club: LiveData<ClubModel?> = purchasable.map { mapPurchasable(it, application) }

    /**
     * Starts from the purchasable. Once a summary with a base amount arrives, that amount replaces
     * the text, formatted in the summary's currency.
     */
    val priceText = MediatorLiveValue<String>().apply {
        addSource(purchasable, LoginEmailObserver(2, this, this@CheckoutFragmentViewModel))
        addSource(summary) { it?.let { s -> updateFromSummaryDetails(this@CheckoutFragmentViewModel, this, s) } }
    }

    /**
     * Also the base amount, set through updateFromSubtotal.
     */
    val subtotalText = MediatorLiveValue<String>().apply {
        addSource(summary) { it?.let { s -> updateFromSummaryTotals(this@CheckoutFragmentViewModel, this, s) } }
    }

    /**
     * A null total yields a null text.
     */
    val discountedPriceText = MediatorLiveValue<String>().apply {
        addSource(totalPrice) { updateFromTotal(this@CheckoutFragmentViewModel, this, it) }
    }

    /**
     * A null total gives the plain pay label; a total gives the label with the amount.
     */
    val bookButtonText = MediatorLiveValue<String>().apply {
        addSource(totalPrice) { updateFromAmount(this, this@CheckoutFragmentViewModel, it) }
    }

    /**
     * Struck through, with the discounted price shown, as soon as any of tax exemption, senior
     * discount or promo discount is above 0.
     */
    val priceStruckThrough: LiveData<Boolean> = summary.map { it != null && mapSummaryState(it) }
    val discountedPriceVisibility: LiveData<Int> =
        summary.map { if (it != null && mapSummaryState(it)) View.VISIBLE else View.GONE }
    /**
     * Without a summary these rows stay GONE.
     */
    val totalsVisibility: LiveData<Int> = summary.map { it?.let(::mapSummaryPresence) ?: View.GONE }
    val discountVisibility: LiveData<Int> = summary.map { it?.let(::mapSummaryDiscount) ?: View.GONE }
    val discountText: LiveData<String?> = summary.map { it?.let(::mapSummaryItems) }
    val taxExemptionText: LiveData<String?> = summary.map { it?.let(::mapSummary) }
    val taxExemptionVisibility: LiveData<Int> = summary.map { it?.let(::mapSummaryVisibility) ?: View.GONE }

    /**
     * The applied code row appears once currentPromoCode is non-blank; null is treated as "".
     */
    val promoCodeLayoutVisibility: LiveData<Int> = currentPromoCode.map { mapPromoCode(it ?: "") }
    /**
     * Shows the generic promo label without a code, and the applied-code text with it.
     */
    val promoTitle = MediatorLiveValue<String>().apply {
        addSource(currentPromoCode) { updateFromLocalizedText(this@CheckoutFragmentViewModel, this, resources, it ?: "") }
    }
    /**
     * Mirrors promoCodeError; an empty error gives an empty message.
     */
    val promoMessage = MediatorLiveValue<CharSequence>().apply {
        addSource(promoCodeError) { updateFromText(this@CheckoutFragmentViewModel, this, it) }
    }
    /**
     * Visible only while the error text is non-empty.
     */
    val promoMessageVisibility: LiveData<Int> = promoCodeError.map(::mapCodeError)
    val promoMessageColor = MediatorLiveValue<Int>().apply {
        addSource(promoCodeError) { updateFromCode(this@CheckoutFragmentViewModel, this, it) }
    }

    /**
     * The formatted address, or the prompt to choose one when nothing is selected.
     */
    val billingAddressText: LiveData<String> =
        billingAddress.map { onMarketplaceMembershipLinkChanged(resources, it as BillingAddressModel?) }
    /**
     * Error colour while no address is selected, default text colour once one is.
     */
    val billingAddressColor: LiveData<Int> =
        billingAddress.map { onNewsBookingLimitChanged(resources, it as BillingAddressModel?) }

    /**
     * VISIBLE while at least one request runs.
     */
    val loaderVisibility: LiveData<Int> = loadingCount.map(::mapItemCount)

    /** Booking needs a summary, a billing address and no running request. */
    val bookEnabled = MediatorLiveValue<Boolean>().apply {
        // Only the arrival of taxAmount matters here, since it follows each complete summary.
        // updateFromTax ignores the tax value and re-checks bookable.
        addSource(taxAmount) { updateFromTax(this@CheckoutFragmentViewModel, this, it) }
        // Each of the three sources sets the whole flag again from bookable, so the last change
        // decides it.
        addSource(billingAddress) { updateFromBillingAddress(this@CheckoutFragmentViewModel, this, it as BillingAddressModel?) }
        // Example: a summary request starts, the count goes 0 to 1 and the button turns off; the
        // answer brings it back to 0 and the button turns on if the summary and the address are
        // there.
        addSource(loadingCount) { updateFromItemCount(this@CheckoutFragmentViewModel, this, it) }
    }

    /**
     * Each request below adds 1. Its answer handlers in the companion take 1 off again.
     */
    private fun changeLoading(delta: Int) {
        // A null count is read as 0.
        loadingCount.value = (loadingCount.value ?: 0) + delta
    }

    /** Asks for the summary of the purchasable with [promoCode] (null or blank for none). */
    fun loadSummary(promoCode: String?) {
        // With no purchasable no request is sent and the count is left unchanged.
        val item = purchasable.value ?: return
        // Counted before the request is queued, so the loader and the book button change at once.
        changeLoading(1)
        requestQueue.add(
            WebServiceManager.getApis().getCheckoutApi().summary<Any>(
                getApplication(),
                item,
                promoCode,
                { onCheckoutResponse(this, it as ApiResponse<*>) },
                if (promoCode.isNullOrBlank()) CheckoutErrorHandler(this)
                else Response.ErrorListener { error -> onCheckoutError(this, error) }
            ).apply { setTag(name()) }
        )
    }

    /** Applies the code of the promo code field; a blank field removes the code. */
    fun applyPromoCode() {
        // Example: "  summer " trims to "summer" and is sent. A blank field sends null, which asks
        // for the summary without a code.
        loadSummary(mapEnteredCode(promoCodeInput.value ?: ""))
    }

    /** Opens the payment session; a purchase that needs no payment finishes at once. */
    fun purchase() {
        // Both the purchasable and a selected address are needed; if either is missing the call
        // returns without a request.
        val item = purchasable.value ?: return
        val address = billingAddress.value as BillingAddressModel? ?: return
        // Sends the code of the summary shown, not whatever is in the field at the moment.
        val promoCode = currentPromoCode.value
        changeLoading(1)
        // Passes "" as the promo code to the answer handler when no code is applied.
        requestQueue.add(
            WebServiceManager.getApis().getCheckoutApi().purchase<Any>(
                getApplication(),
                item,
                promoCode,
                address.id,
                object : TypeToken<ApiResponse<PaymentSession>>() {}.type,
                CheckoutApiResponseHandler(this, promoCode ?: "", getApplication<ApplicationClass>()),
                CheckoutErrorSwitchListener(this, 0)
            ).apply { setTag(name()) }
        )
    }

    /** Ends the open payment session after a cancelled or failed payment. */
    fun cancelCheckoutSession() {
        // Not counted in loadingCount, so neither the loader nor the book button reacts to it.
        requestQueue.add(
            WebServiceManager.getApis().getCheckoutApi().cancelSession<Any>(
                getApplication(),
                CheckoutApiResponseListener(),
                CheckoutErrorListener()
            )
        )
    }

    companion object {
        private const val TAG = "CheckoutFragmentViewModel"

        /** [amount] in [currencyCode] (plain number without one). */
        private fun formatAmount(amount: Double, currencyCode: String?): String {
            // Formats in the device's locale, so both the symbol's position and the decimal
            // separator follow it.
            val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
            try {
                // A lowercase code such as "eur" is uppercased first. With a null code the
                // formatter keeps the default locale's currency.
                currencyCode?.let { format.currency = Currency.getInstance(it.uppercase(Locale.ROOT)) }
            } catch (e: IllegalArgumentException) {
                // An unknown code such as "ABCD" makes getInstance throw; the result is then, for
                // example, "12.50 ABCD" in a locale that uses a dot.
                return String.format(Locale.getDefault(), "%.2f %s", amount, currencyCode)
            }
            return format.format(amount)
        }

        /**
         * Before a summary exists this is null, which gives the currency of the default locale.
         */
        private fun currencyOf(viewModel: CheckoutFragmentViewModel): String? = viewModel.summary.value?.currency

        // ---- summary answers

        @JvmStatic
        fun onCheckoutResponse(viewModel: CheckoutFragmentViewModel, response: ApiResponse<*>) {
            // Every summary answer takes back the count added in loadSummary.
            viewModel.changeLoading(-1)
            val summary = response.data as CheckoutSummaryResponse?
            viewModel.promoCodeError.value = ""
            // The applied code changes only with a complete answer. An incomplete one keeps the
            // previous code and summary.
            if (summary?.base_amount != null && summary.totalAmount != null) {
                viewModel.currentPromoCode.value = summary.promoCode
            }
            // Setting this runs onCheckoutSummaryChanged, which decides whether summary changes.
            viewModel.summaryResponse.value = summary
        }

        /** The summary without a promo code failed: the error is shown. */
        @JvmStatic
        fun onSummaryError(viewModel: CheckoutFragmentViewModel, error: VolleyError) {
            // Releases the running-request count before the error is published.
            viewModel.changeLoading(-1)
            viewModel.summaryError.value = error
        }

        /** The summary with a promo code failed: the code is refused, the previous summary stays. */
        @JvmStatic
        fun onCheckoutError(viewModel: CheckoutFragmentViewModel, error: VolleyError) {
            // The refusal shows the text currently in the field, not the code sent.
            // currentPromoCode and summary keep their values.
            viewModel.changeLoading(-1)
            viewModel.promoCodeError.value = textFor(viewModel.resources, viewModel.promoCodeInput.value ?: "")
            LogManager.error(TAG, "promo code refused: ${error.networkResponse?.statusCode}")
        }

        @JvmStatic
        fun onCheckoutSummaryChanged(
            viewModel: CheckoutFragmentViewModel,
            output: MediatorLiveValue<CheckoutSummaryResponse?>,
            summary: CheckoutSummaryResponse?
        ) {
            // Both amounts must be present. A null answer leaves summary and the promo error
            // unchanged.
            if (summary?.base_amount != null && summary.totalAmount != null) {
                output.value = summary
            } else if (summary != null) {
                viewModel.promoCodeError.value = viewModel.resources.getString(R.string.error_internal)
            }
        }

        // ---- purchase and session answers

        @JvmStatic
        fun onPurchaseResponse(
            viewModel: CheckoutFragmentViewModel,
            promoCode: String,
            application: ApplicationClass,
            response: ApiResponse<*>
        ) {
            // Releases the count added in purchase.
            viewModel.changeLoading(-1)
            // A null session means nothing is to be paid.
            val session = response.data as PaymentSession?
            if (session != null) {
                viewModel.paymentSession.value = session
            } else {
                // Nothing to pay: the purchase is complete.
                val bundle = Bundle().apply {
                    putString("coupon", promoCode)
                    // Uses the last known total, or 0.0 when there is none.
                    putDouble("value", viewModel.totalPrice.value ?: 0.0)
                    putString("class_name", viewModel.purchasable.value?.name())
                }
                m2.h0(application, "purchase", bundle)
                // Published after the bundle is handed on, so finished comes last.
                viewModel.finished.value = true
            }
        }

        @JvmStatic
        fun onPurchaseError(viewModel: CheckoutFragmentViewModel, error: VolleyError) {
            // The error goes to the fragment's purchaseError observer; the checkout state stays as
            // it is.
            viewModel.changeLoading(-1)
            viewModel.purchaseError.value = error
        }

        @JvmStatic
        fun onRequestSucceeded(response: ApiResponse<*>) {
            // Only logged. A cancelled session changes no live value.
            LogManager.info(TAG, "payment session cancelled: ${response.message}")
        }

        @JvmStatic
        fun onRequestFailed(error: VolleyError) {
            // Only logged, with the status code, or null when there was no network response.
            LogManager.error(TAG, "payment session not cancelled: ${error.networkResponse?.statusCode}")
        }

        // ---- summary rows

        @JvmStatic
        fun mapSummaryTotal(summary: CheckoutSummaryResponse): Double? = summary.totalAmount

        /** Something is taken off the base price: promo discount, senior discount or tax exemption. */
        @JvmStatic
        fun mapSummaryState(summary: CheckoutSummaryResponse): Boolean =
            (summary.taxExemption ?: 0.0) > 0 || (summary.scpwdDiscountAmount ?: 0.0) > 0 ||
                    (summary.discountAmount ?: 0.0) > 0

        /**
         * Matches the condition onCheckoutSummaryChanged uses, so a summary that reaches here is
         * always VISIBLE.
         */
        @JvmStatic
        fun mapSummaryPresence(summary: CheckoutSummaryResponse): Int =
            if (summary.base_amount != null && summary.totalAmount != null) View.VISIBLE else View.GONE

        /**
         * Null counts as 0.
         */
        @JvmStatic
        fun mapSummaryDiscount(summary: CheckoutSummaryResponse): Int =
            if ((summary.discountAmount ?: 0.0) > 0) View.VISIBLE else View.GONE

        /**
         * Null counts as 0.
         */
        @JvmStatic
        fun mapSummaryVisibility(summary: CheckoutSummaryResponse): Int =
            if ((summary.taxExemption ?: 0.0) > 0) View.VISIBLE else View.GONE

        /** The tax exemption, as a deduction. */
        @JvmStatic
        fun mapSummary(summary: CheckoutSummaryResponse): String? =
            summary.taxExemption?.takeIf { it > 0 }?.let { formatAmount(-it, summary.currency) }

        /** The discount of the promo code, beside its label: "-15%" for a percentage, else "-amount". */
        @JvmStatic
        fun mapSummaryItems(summary: CheckoutSummaryResponse): String? {
            // Both the value and the type must be present, or no discount text is made.
            val value = summary.discountValue ?: return null
            val type = summary.discountType ?: return null
            // For "percentage", 15 becomes 0.15 and is shown as "-15%", and 12.345 as "-12.35%".
            // Any other type is shown as a negative amount in the summary's currency.
            return if (type == "percentage") "-" + NumberFormat.getPercentInstance().apply { maximumFractionDigits = 2 }.format(value / 100)
            else formatAmount(-value, summary.currency)
        }

        /**
         * Replaces a missing tax with 0.0, so taxAmount gets a value for each complete summary.
         */
        @JvmStatic
        fun updateFromSummary(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, summary: CheckoutSummaryResponse) {
            (output as MediatorLiveValue<Double>).value = summary.taxAmount ?: 0.0
        }

        /** The base price. */
        @JvmStatic
        fun updateFromSummaryDetails(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, summary: CheckoutSummaryResponse) {
            // With no base amount the text keeps its previous value.
            summary.base_amount?.let { updateFromPrice(viewModel, output, it) }
        }

        @JvmStatic
        fun updateFromSummaryTotals(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, summary: CheckoutSummaryResponse) {
            // With no base amount the text keeps its previous value.
            summary.base_amount?.let { updateFromSubtotal(viewModel, output, it) }
        }

        /**
         * Uses the currency of the summary currently in summary.
         */
        @JvmStatic
        fun updateFromPrice(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, price: Double) {
            (output as MediatorLiveValue<String>).value = formatAmount(price, currencyOf(viewModel))
        }

        /**
         * Formatted the same way as the price.
         */
        @JvmStatic
        fun updateFromSubtotal(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, subtotal: Double) {
            (output as MediatorLiveValue<String>).value = formatAmount(subtotal, currencyOf(viewModel))
        }

        /**
         * The null case is kept, so a missing total clears the text.
         */
        @JvmStatic
        fun updateFromTotal(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, total: Double?) {
            (output as MediatorLiveValue<String?>).value = total?.let { formatAmount(it, currencyOf(viewModel)) }
        }

        /** A deduction row: the amount as a negative price. */
        @JvmStatic
        fun updateFromDiscount(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, discount: Double) {
            (output as MediatorLiveValue<String>).value = formatAmount(-discount, currencyOf(viewModel))
        }

        /** The price of the purchasable until the summary gives the base price. */
        @JvmStatic
        fun updateFromPurchasable(output: MediatorLiveData<*>, viewModel: CheckoutFragmentViewModel, purchasable: Purchasable?) {
            // Only fills the text while no summary exists, so it never overwrites the base amount
            // from a summary.
            if (viewModel.summary.value == null && purchasable != null) {
                (output as MediatorLiveData<String>).value =
                    formatAmount(purchasable.price(), mapCurrency(purchasable.countryCode() ?: ""))
            }
        }

        @JvmStatic
        fun updateTextFromPurchasable(output: MediatorLiveValue<CharSequence>, viewModel: CheckoutFragmentViewModel, purchasable: Purchasable?) {
            // Null when there is no purchasable.
            output.value = purchasable?.let { mapPurchasableName(viewModel.getApplication(), it) }
        }

        @JvmStatic
        fun onPurchasableChanged(output: MediatorLiveData<*>, viewModel: CheckoutFragmentViewModel, purchasable: Purchasable?) {
            // Same as updateFromPurchasable.
            updateFromPurchasable(output, viewModel, purchasable)
        }

        /** The book button: "Pay" with the total. */
        @JvmStatic
        fun updateFromAmount(output: MediatorLiveData<*>, viewModel: CheckoutFragmentViewModel, amount: Double?) {
            (output as MediatorLiveData<String>).value =
                formatPriceText(viewModel.resources, amount?.let { formatAmount(it, currencyOf(viewModel)) } ?: "")
        }

        /**
         * Same as updateFromAmount.
         */
        @JvmStatic
        fun onAmountChanged(output: MediatorLiveData<*>, viewModel: CheckoutFragmentViewModel, amount: Double?) {
            updateFromAmount(output, viewModel, amount)
        }

        /**
         * Formats the same way as updateFromTotal.
         */
        @JvmStatic
        fun onTotalAmountChanged(output: MediatorLiveData<*>, viewModel: CheckoutFragmentViewModel, total: Double?) {
            (output as MediatorLiveData<String?>).value = total?.let { formatAmount(it, currencyOf(viewModel)) }
        }

        /** The tax row: the amount, or nothing when there is no tax. */
        @JvmStatic
        fun onMarketplaceTicketChanged(output: MediatorLiveData<*>, viewModel: CheckoutFragmentViewModel, tax: Double?) {
            (output as MediatorLiveData<String?>).value =
                tax?.takeIf { it > 0 }?.let { formatAmount(it, currencyOf(viewModel)) }
        }

        /**
         * An empty price gives the plain pay label.
         */
        @JvmStatic
        fun formatPriceText(resources: Resources, price: String): String =
            if (price.isEmpty()) resources.getString(R.string.checkout_pay)
            else resources.getString(R.string.checkout_pay_amount, price)

        /**
         * Only trims the text.
         */
        @JvmStatic
        fun mapPaymentLabel(price: String): String = price.trim()

        /**
         * Falls back to the checkout title when the name is null.
         */
        @JvmStatic
        fun mapPurchasableName(application: Application, purchasable: Purchasable): String =
            purchasable.name() ?: application.getString(R.string.checkout)

        /** The club of the purchasable, looked up with [context] where it carries only the club's id. */
        @JvmStatic
        @JvmOverloads
        fun mapPurchasable(purchasable: Purchasable, context: Context? = null): ClubModel? = purchasable.club(context)

        /** The currency of a country code, from the country's locale ("" when unknown). */
        @JvmStatic
        fun mapCurrency(countryCode: String): String =
            try {
                // Example: "de" becomes "DE", then Locale("", "DE"), then "EUR". Codes that are
                // not supported throw and give "".
                Currency.getInstance(Locale("", countryCode.uppercase(Locale.ROOT))).currencyCode
            } catch (e: IllegalArgumentException) {
                ""
            }

        // ---- promo code

        @JvmStatic
        fun mapTextValue(text: String): String = text.trim()

        /**
         * Whitespace alone counts as empty.
         */
        @JvmStatic
        fun mapTextPresence(text: String): Boolean = text.isNotBlank()

        /** The apply button is enabled once something is typed. */
        @JvmStatic
        fun mapTextState(text: String): Boolean = mapTextPresence(text)

        /** The code to send: null when the field is blank. */
        @JvmStatic
        fun mapEnteredCode(text: String): String? = mapTextValue(text).ifEmpty { null }

        /** The applied code row shows once a code is applied. */
        @JvmStatic
        fun mapPromoCode(code: String): Int = if (code.isBlank()) View.GONE else View.VISIBLE

        /**
         * Only an empty string hides the message; whitespace would show it.
         */
        @JvmStatic
        fun mapCodeError(error: String): Int = if (error.isEmpty()) View.GONE else View.VISIBLE

        /** The refusal text of a promo code. */
        @JvmStatic
        fun textFor(resources: Resources, code: String): String =
            resources.getString(R.string.checkout_promo_code_invalid, code)

        /**
         * A blank code gives the generic promo label.
         */
        @JvmStatic
        fun updateFromLocalizedText(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, resources: Resources, code: String) {
            (output as MediatorLiveValue<String>).value =
                if (code.isBlank()) resources.getString(R.string.promo_code)
                else resources.getString(R.string.checkout_promo_code_applied, code)
        }

        /**
         * Same as updateFromLocalizedText.
         */
        @JvmStatic
        fun onTextChanged(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, resources: Resources, text: String) {
            updateFromLocalizedText(viewModel, output, resources, text)
        }

        /** Typing in the promo code field clears the refusal of the previous code. */
        @JvmStatic
        fun onTextChanged(input: MediatorLiveData<*>, viewModel: CheckoutFragmentViewModel, text: String) {
            (input as MediatorLiveData<String>).value = text
            // Cleared only when it holds something, so observers are not notified when there is
            // nothing to clear.
            if (!viewModel.promoCodeError.value.isNullOrEmpty()) viewModel.promoCodeError.value = ""
        }

        @JvmStatic
        fun updateFromText(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<CharSequence>, error: String?) {
            // A null error is shown as "".
            output.value = error ?: ""
        }

        /** The promo message is red for a refusal, plain text colour otherwise. */
        @JvmStatic
        fun updateFromCode(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, error: String) {
            (output as MediatorLiveValue<Int>).value = ResourcesCompat.getColor(
                viewModel.resources,
                if (error.isEmpty()) R.color.defaultTextColor else R.color.errorColor,
                null
            )
        }

        /** Leaving the promo code field applies what was typed, when it changed. */
        @JvmStatic
        fun onFieldFocusChanged(viewModel: CheckoutFragmentViewModel, view: View, hasFocus: Boolean) {
            // Only losing focus acts; gaining focus is ignored.
            if (!hasFocus) {
                // Views other than EditText are ignored.
                val text = (view as? EditText)?.text?.toString() ?: return
                viewModel.promoCodeInput.value = text
                // Example: with "SUMMER" applied, typing " SUMMER " sends nothing, and a blank
                // field sends a request without the code. A blank field with no code applied gives
                // null == null, so nothing is sent.
                if (mapEnteredCode(text) != viewModel.currentPromoCode.value) viewModel.applyPromoCode()
            }
        }

        // ---- billing address and book button

        @JvmStatic
        fun onMarketplaceMembershipLinkChanged(resources: Resources, address: BillingAddressModel?): String =
            address?.formattedAddress ?: resources.getString(R.string.checkout_choose_billing_address)

        /**
         * Null gives the error colour.
         */
        @JvmStatic
        fun onNewsBookingLimitChanged(resources: Resources, address: BillingAddressModel?): Int =
            ResourcesCompat.getColor(resources, if (address == null) R.color.errorColor else R.color.defaultTextColor, null)

        /**
         * Reads all three values as they are now, so any source can re-run the check.
         */
        private fun bookable(viewModel: CheckoutFragmentViewModel): Boolean =
            viewModel.summary.value != null && viewModel.billingAddress.value != null &&
                    (viewModel.loadingCount.value ?: 0) == 0

        /**
         * The tax value is not used; only the re-check matters.
         */
        @JvmStatic
        fun updateFromTax(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, tax: Double) {
            (output as MediatorLiveValue<Boolean>).value = bookable(viewModel)
        }

        /**
         * The address passed in is checked as well as the stored one.
         */
        @JvmStatic
        fun updateFromBillingAddress(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, address: BillingAddressModel?) {
            (output as MediatorLiveValue<Boolean>).value = address != null && bookable(viewModel)
        }

        /**
         * The count passed in is checked as well as the stored one.
         */
        @JvmStatic
        fun updateFromItemCount(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, count: Int) {
            (output as MediatorLiveValue<Boolean>).value = count == 0 && bookable(viewModel)
        }

        /** The loader shows while a request runs. */
        @JvmStatic
        fun mapItemCount(count: Int): Int = if (count > 0) View.VISIBLE else View.GONE

        /**
         * Same rule as loaderVisibility.
         */
        @JvmStatic
        fun updateFromQuantity(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, count: Int) {
            (output as MediatorLiveValue<Int>).value = mapItemCount(count)
        }

        /** The chosen payment option (0 = pay now) decides the book button text. */
        @JvmStatic
        fun updateFromPaymentOption(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, option: Int) {
            // Any option other than 0 passes null, which gives the plain pay label.
            updateFromAmount(output, viewModel, if (option == 0) viewModel.totalPrice.value else null)
        }

        @JvmStatic
        fun updateFromSelectedIndex(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, index: Int) {
            // The index is used as the option number.
            updateFromPaymentOption(viewModel, output, index)
        }

        /** The terms agreement: booking needs it as well. */
        @JvmStatic
        fun updateFromAgreement(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, agreed: Boolean) {
            (output as MediatorLiveValue<Boolean>).value = agreed && bookable(viewModel)
        }

        /** The activity's go-ahead (country rules met): the summary is loaded then. */
        @JvmStatic
        fun onCheckoutFlagChanged(viewModel: CheckoutFragmentViewModel, output: MediatorLiveValue<*>, flag: Boolean) {
            (output as MediatorLiveValue<Boolean>).value = flag
            // Loads only while no summary exists. Later true flags only update checkoutAllowed.
            if (flag && viewModel.summary.value == null) viewModel.loadSummary(null)
        }
    }
}
