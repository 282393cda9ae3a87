/*
 * Builds the checkout screen around a CheckoutFragmentViewModel. onCreateView creates the view
 * model from a factory on the shared request queue, passes it the purchasable from the arguments,
 * and ties each of its live values to an observer that holds this fragment and a number. It also
 * observes the checkout activity's openCheckout and timeLeft values. The first summary request
 * starts when openCheckout arrives. onViewCreated sends the promo field, apply, billing address
 * and book clicks into the view model. Those handlers call it through viewModel?., so with no view
 * model they do nothing.
 */
package com.mimevik.app.controller.fragment.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.choose.ChooseBillingAddressFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

/**
 * The checkout summary of the purchasable in the "purchasable" argument: price rows, promo code,
 * club, billing address, and the book button that opens the payment drop-in.
 */
class CheckoutFragment : BackableNamedFragment() {

    companion object {
        /** The activity's go-ahead: the summary is loaded once the country rules are met. */
        @JvmStatic
        fun updateFromActivityFlag(activity: CheckoutActivity, fragment: CheckoutFragment, flag: Boolean?) {
            // Once the activity is finishing, the flag is ignored and no summary is loaded.
            if (!activity.isFinishing) {
                fragment.viewModel?.let {
                    // checkoutAllowed is passed as the output value. A null flag counts as false,
                    // so it never starts a load.
                    CheckoutFragmentViewModel.onCheckoutFlagChanged(it, it.checkoutAllowed, flag == true)
                }
            }
        }
    }

    /** Like its activity, the checkout reports no screen of its own. */
    override val analyticsName: Analytics.Screen? = null

    /**
     * Read from the arguments on every access; null when the argument is missing or was never set.
     */
    val purchasable: Purchasable?
        get() = arguments?.getSerializable("purchasable") as Purchasable?

    var viewModel: CheckoutFragmentViewModel? = null

    /** The drop-in's answer: paid, cancelled or failed. */
    val dropInResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CheckoutResultCallback(this, 0))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated before the view model is created, so the promoMessage lambda below can capture
        // this view.
        val view = inflater.inflate(R.layout.fragment_checkout, container, false)
        // Without an application the view model stays null, no values are bound, and every click
        // below that goes through viewModel?. does nothing.
        activity?.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val factory = LokaliseAwareViewModelFactory(application, requestQueue, resources)
            // The provider is scoped to this fragment, so a recreated view gets the same view
            // model back, and the purchasable is copied into it again.
            viewModel = ViewModelProvider(this, factory)[CheckoutFragmentViewModel::class.java].apply {
                this@CheckoutFragment.purchasable?.let { purchasable.value = it }
                // Every observer is tied to viewLifecycleOwner, so it stops when the view is
                // destroyed and is added again when the view is recreated.
                priceText.observe(viewLifecycleOwner, CheckoutPaymentObserver(this@CheckoutFragment, 0))
                promoCodeLayoutVisibility.observe(viewLifecycleOwner, CheckoutPaymentObserver(this@CheckoutFragment, 1))
                paymentSession.observe(viewLifecycleOwner, CheckoutPaymentObserver(this@CheckoutFragment, 2))
                priceStruckThrough.observe(viewLifecycleOwner, CheckoutPriceObserver(this@CheckoutFragment, 0))
                promoTitle.observe(viewLifecycleOwner, CheckoutPriceObserver(this@CheckoutFragment, 1))
                summaryError.observe(viewLifecycleOwner, CheckoutPriceObserver(this@CheckoutFragment, 2))
                subtotalText.observe(viewLifecycleOwner, CheckoutButtonObserver(this@CheckoutFragment, 0))
                bookEnabled.observe(viewLifecycleOwner, CheckoutButtonObserver(this@CheckoutFragment, 1))
                finished.observe(viewLifecycleOwner, CheckoutButtonObserver(this@CheckoutFragment, 2))
                totalsVisibility.observe(viewLifecycleOwner, CheckoutTotalsObserver(this@CheckoutFragment, 0))
                discountVisibility.observe(viewLifecycleOwner, CheckoutTotalsObserver(this@CheckoutFragment, 1))
                club.observe(viewLifecycleOwner, CheckoutClubObserver(this@CheckoutFragment, 0))
                taxExemptionText.observe(viewLifecycleOwner, CheckoutClubObserver(this@CheckoutFragment, 1))
                promoMessageColor.observe(viewLifecycleOwner, CheckoutClubObserver(this@CheckoutFragment, 2))
                discountedPriceText.observe(viewLifecycleOwner, CheckoutFragmentObserver(this@CheckoutFragment, 0))
                purchaseError.observe(viewLifecycleOwner, CheckoutFragmentObserver(this@CheckoutFragment, 1))
                loaderVisibility.observe(viewLifecycleOwner, CheckoutFragmentObserver(this@CheckoutFragment, 2))
                discountedPriceVisibility.observe(viewLifecycleOwner, CheckoutFragmentUiObserver(this@CheckoutFragment, 0))
                bookButtonText.observe(viewLifecycleOwner, CheckoutFragmentUiObserver(this@CheckoutFragment, 1))
                summary.observe(viewLifecycleOwner, CheckoutFragmentUiObserver(this@CheckoutFragment, 2))
                billingAddressText.observe(viewLifecycleOwner, CheckoutVisibilityObserver(this@CheckoutFragment, 0))
                taxExemptionVisibility.observe(viewLifecycleOwner, CheckoutVisibilityObserver(this@CheckoutFragment, 1))
                promoMessageVisibility.observe(viewLifecycleOwner, CheckoutVisibilityObserver(this@CheckoutFragment, 2))
                billingAddressColor.observe(viewLifecycleOwner, CheckoutTextObserver(this@CheckoutFragment, 0))
                discountText.observe(viewLifecycleOwner, CheckoutTextObserver(this@CheckoutFragment, 1))
                // Writes into the view inflated above rather than looking it up through
                // fragment.view.
                promoMessage.observe(viewLifecycleOwner) {
                    view.findViewById<TextView>(R.id.enterPromoCodeFieldMessage)?.text = it
                }
            }
        }
        (activity as? CheckoutActivity)?.let { host ->
            host.viewModel?.openCheckout?.observe(viewLifecycleOwner) { updateFromActivityFlag(host, this, it) }
            // The activity's countdown goes to the same observer class as the billing colour and
            // the discount text, with number 2.
            host.viewModel?.timeLeft?.observe(viewLifecycleOwner, CheckoutTextObserver(this, 2))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.checkout)
        // Goes through the activity's back dispatcher, so any back callbacks it holds run as they
        // do for the system back.
        view.findViewById<View>(R.id.backButton)?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        view.findViewById<TextView>(R.id.textClass)?.text = purchasable?.name()
        // Typing only copies the text into promoCodeInput ("" for a null editable). Nothing is
        // requested until apply is pressed or the field loses focus.
        view.findViewById<TextInputEditText>(R.id.enterPromoCodeField)?.let { field ->
            field.doAfterTextChanged { viewModel?.promoCodeInput?.value = it?.toString() ?: "" }
            field.setOnFocusChangeListener { v, hasFocus ->
                viewModel?.let { CheckoutFragmentViewModel.onFieldFocusChanged(it, v, hasFocus) }
            }
        }
        // Applies the text last copied into promoCodeInput.
        view.findViewById<View>(R.id.applyPromoCodeButton)?.setOnClickListener { viewModel?.applyPromoCode() }
        view.findViewById<View>(R.id.billingAddressLayout)?.setOnClickListener {
            // The billing row and the book button follow the stored selected address through the
            // view model's billingAddress live data.
            startFragment(ChooseBillingAddressFragment())
        }
        // purchase returns without a request while the purchasable or the billing address is
        // missing.
        view.findViewById<AnimatedButton>(R.id.bookButton)?.setOnClickListener { viewModel?.purchase() }
    }
}
