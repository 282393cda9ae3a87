package com.mimevik.app.controller.activity.checkout

import android.app.Application
import android.content.res.Resources
import android.os.CountDownTimer
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import app.shared.SharedUtils
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleyErrorHandler
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * The rules checked before checkout opens: a club in Thailand needs the user's tax identification
 * number (TIN) or, without one, a passport number, which the backend validates. Also releases the
 * class place reserved for the payment when the checkout closes.
 */
class CheckoutActivityViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    var purchasable: Purchasable? = null

    /** The id of the class place reserved for this payment, if any. */
    var reservation: String? = null

    /** The time the reserved place is still held ("m:ss" in words), counting down; unset without a reservation. */
    val timeLeft = MutableLiveValue<String?>()

    /** The hold ran out: the place is let go. */
    val reservationExpired = SingleLiveEvent<Boolean>()

    private var holdTimer: CountDownTimer? = null

    /** Counts the hold down to [reservedUntil] (epoch seconds), once. */
    fun startHoldTimer(reservedUntil: Long) {
        if (holdTimer != null) return
        val left = (reservedUntil - System.currentTimeMillis() / 1000).coerceAtLeast(0) * 1000
        holdTimer = object : CountDownTimer(left, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished + 999) / 1000
                timeLeft.value = getApplication<Application>().getString(R.string.checkout_place_held_for, "%d:%02d".format(seconds / 60, seconds % 60))
            }

            override fun onFinish() {
                timeLeft.value = getApplication<Application>().getString(R.string.checkout_place_held_for, "0:00")
                reservation = null // the backend let the place go: nothing to release
                reservationExpired.value = true
            }
        }.start()
    }

    override fun onCleared() {
        holdTimer?.cancel()
        super.onCleared()
    }

    private val loading = MutableLiveValue<Boolean>().apply { value = false }

    /** The country rules are met. */
    private val identified = MutableLiveValue<Boolean>()

    private val needsTaxNumber = MutableLiveValue<Boolean>()

    /** The number the backend refused: the TIN, or -1 for a refused passport number. */
    private val refusedNumber = MutableLiveValue<Long>()

    val showTinDialog = MediatorLiveValue<Boolean>().apply {
        addSource(needsTaxNumber, CheckoutSwitchObserver(this@CheckoutActivityViewModel, this, resources, 0))
    }

    val showPassportDialog = MediatorLiveValue<Boolean>().apply {
        addSource(refusedNumber, CheckoutLiveDataObserver(this@CheckoutActivityViewModel, this, resources, 0))
    }

    val openCheckout = MediatorLiveValue<Boolean>().apply {
        addSource(identified, ConfirmationCheckedListener(0, this@CheckoutActivityViewModel, this))
        addSource(loading, CheckoutLoaderListener(0, this@CheckoutActivityViewModel, this))
    }

    /**
     * A Thai club with no TIN or passport number on the user asks for the TIN first; any other
     * purchasable opens checkout at once.
     */
    fun checkCountryRequirement() {
        val item = purchasable ?: return
        val user = UserStorage.loadUser(getApplication())
        if (item.countryCode().equals("th", ignoreCase = true) &&
            user?.taxNumber.isNullOrBlank() && user?.passportNumber.isNullOrBlank()
        ) {
            needsTaxNumber.value = true
        } else {
            identified.value = true
        }
    }

    /**
     * Sends the TIN, or (with [tin] -1) the passport number, for validation. The number not used
     * is -1 ("-1" for the passport).
     */
    fun checkCountryRequirementThailand(tin: Long, passport: String) {
        val passportSent = BooleanRef().apply { element = tin == -1L }
        val sentNumber = ObjectRef<Any?>().apply { element = if (passportSent.element) passport else tin }
        val checkedPurchasable = ObjectRef<Purchasable?>().apply { element = purchasable }
        val application = getApplication<Application>()
        loading.value = true
        requestQueue.add(
            WebServiceManager.getApis().getUserApi().validateUserTaxAndPassportNumber(
                application,
                if (passportSent.element) null else tin.toString(),
                if (passportSent.element) passport else null,
                CheckoutResponseListener(passportSent, this, sentNumber, application, checkedPurchasable),
                CheckoutErrorListener(application, this, passportSent)
            ).apply { setTag(name()) }
        )
    }

    /** Releases the reserved class place; nothing is sent without a reservation. */
    fun unreserveForPayment() {
        val classId = reservation?.toIntOrNull() ?: return
        requestQueue.add(
            WebServiceManager.getApis().getClassApi().unreserveForPayment<Any>(
                getApplication(),
                classId,
                CheckoutResponseListener2(),
                CheckoutErrorListener2()
            )
        )
    }

    companion object {
        private const val TAG = "CheckoutActivityViewModel"

        /**
         * A valid number is kept on the stored user and checkout opens for the purchasable it was
         * sent for; a refused one asks for the passport number.
         */
        @JvmStatic
        fun onCheckoutResponse(
            passportSent: BooleanRef,
            viewModel: CheckoutActivityViewModel,
            sentNumber: ObjectRef<Any?>,
            application: Application,
            purchasable: ObjectRef<Purchasable?>,
            response: ApiResponse<*>
        ) {
            viewModel.loading.value = false
            if (response.data == true) {
                UserStorage.loadUser(application)?.let { user ->
                    val updated = if (passportSent.element) user.copy(passportNumber = sentNumber.element as String?)
                    else user.copy(taxNumber = sentNumber.element?.toString())
                    SharedUtils.saveValue(application, updated, "user")
                }
                if (purchasable.element == viewModel.purchasable) viewModel.identified.value = true
            } else {
                viewModel.refusedNumber.value = if (passportSent.element) -1L else sentNumber.element as Long?
            }
        }

        @JvmStatic
        fun onCheckoutError(
            application: Application,
            viewModel: CheckoutActivityViewModel,
            passportSent: BooleanRef,
            error: VolleyError
        ) {
            viewModel.loading.value = false
            VolleyErrorHandler.handleError(application, error, null, true, false)
            viewModel.refusedNumber.value = if (passportSent.element) -1L else 0L
        }

        @JvmStatic
        fun onApiResponse(response: ApiResponse<*>) {
            LogManager.info(TAG, "reservation released: ${response.message}")
        }

        @JvmStatic
        fun onApiError(error: VolleyError) {
            LogManager.error(TAG, "reservation not released: ${error.networkResponse?.statusCode}")
        }

        /** The TIN dialog shows while the TIN is needed and no validation runs. */
        @JvmStatic
        fun onFlagChanged(
            viewModel: CheckoutActivityViewModel,
            output: MediatorLiveValue<*>,
            resources: Resources,
            needed: Boolean?
        ) {
            (output as MediatorLiveValue<Boolean>).value = needed == true && viewModel.loading.value != true
        }

        /** Any refused number asks for the passport number instead. */
        @JvmStatic
        fun onLongValueChanged(
            viewModel: CheckoutActivityViewModel,
            output: MediatorLiveValue<*>,
            resources: Resources,
            refused: Long?
        ) {
            (output as MediatorLiveValue<Boolean>).value = refused != null && viewModel.identified.value != true
        }

        /** The rules are met: checkout opens once no validation runs. */
        @JvmStatic
        fun onConfirmationCheckedChanged(
            viewModel: CheckoutActivityViewModel,
            output: MediatorLiveValue<*>,
            identified: Boolean?
        ) {
            if (identified == true && viewModel.loading.value != true && output.value != true) {
                (output as MediatorLiveValue<Boolean>).value = true
            }
        }

        @JvmStatic
        fun onCheckoutLoadingChanged(
            viewModel: CheckoutActivityViewModel,
            output: MediatorLiveValue<*>,
            loading: Boolean?
        ) {
            if (loading == false && viewModel.identified.value == true && output.value != true) {
                (output as MediatorLiveValue<Boolean>).value = true
            }
        }
    }
}
