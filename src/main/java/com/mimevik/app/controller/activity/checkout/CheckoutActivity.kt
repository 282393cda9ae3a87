/*
 * Runs checkout in a fragment-only layout, starting from a purchasable and an optional class
 * reservation passed as intent extras. It builds a CheckoutActivityViewModel through a factory
 * that shares the app's Volley request queue, gives it the purchasable and reservation, and
 * observes its LiveData to open checkout, show tax-identification dialogs and react to an expired
 * hold. Both tax dialogs report back through checkCountryRequirementThailand, with -1L or "-1"
 * filling the identifier the user did not give. When the activity is finally destroyed, the view
 * model releases the reserved place.
 */
package com.mimevik.app.controller.activity.checkout

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.shared.SharedUtils
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.dialog.TaxIdentificationNumberDialog
import com.mimevik.app.controller.dialog.TaxIdentificationPassportDialog
import com.mimevik.app.controller.dialog.bookingreservationexpired.BookingReservationExpiredDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ReserveClassResponse
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.getExtra
import com.mimevik.app.util.volley.VolleySingleton

class CheckoutActivity : ParentAppCompatActivity() {
    companion object {
        /**
         * Acts only when show is true; false leaves any open dialog alone. Button 1 opens the
         * passport dialog on top without dismissing this one, and button 2 dismisses it and
         * finishes the activity, ending checkout.
         */
        private fun onShowTinDialog(activity: CheckoutActivity, show: Boolean) {
            if (show) TaxIdentificationNumberDialog(
                activity,
                // On dialog button click
                { tinDialog, which ->
                    when (which) {
                        // Confirm button
                        0 -> {
                            tinDialog.dismiss()
                            activity.viewModel?.checkCountryRequirementThailand(
                                // The TIN may be typed with spaces or dashes; only its digits are sent.
                                tinDialog.tin.toString().filter { it.isDigit() }.toLong(),
                                "-1"
                            )
                        }

                        // Change button
                        1 -> showPassportDialog(activity, tinDialog)

                        // Cancel button
                        2 -> {
                            tinDialog.dismiss()
                            activity.finish()
                        }
                    }
                },
                { activity.trackCurrentScreen() }
            ).show()
        }

        /**
         * When opened from the TIN dialog, confirm dismisses both dialogs, while cancel dismisses
         * only the passport dialog so the TIN dialog stays visible. With a null tinDialog the
         * trailing callback does nothing.
         */
        private fun showPassportDialog(activity: CheckoutActivity, tinDialog: TaxIdentificationNumberDialog?) {
            TaxIdentificationPassportDialog(
                activity,
                // On passport dialog click
                { passportDialog, which ->
                    when (which) {
                        // Confirm button
                        0 -> {
                            passportDialog.dismiss()
                            tinDialog?.dismiss()
                            activity.viewModel?.checkCountryRequirementThailand(
                                -1L,
                                passportDialog.passport.toString()
                            )
                        }

                        // Cancel button
                        2 -> {
                            passportDialog.dismiss()
                        }
                    }
                },
                { tinDialog?.trackScreenView() }
            ).show()
        }
    }

    override val screen: Analytics.Screen? = null
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Stays null until the application block in onCreate runs; the dialog callbacks call it with
     * ?. and so do nothing if it is unset.
     */
    var viewModel: CheckoutActivityViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_only)

        // Gives the fragment manager the first chance to handle back; the activity finishes only
        // when handleBackNavigation returns false.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                with(supportFragmentManager) {
                    if (!handleBackNavigation(this, null, false)) {
                        finish()
                    }
                }
            }
        }

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        val intent = intent
        val extras = intent?.extras
        // A price of -1.0 counts as having no purchasable, so such an extra ends up at finish()
        // below just like a missing one.
        val purchasable = extras?.getExtra("purchasable", Purchasable::class.java)?.let {
            if (it.price() == -1.0) null
            else it
        }
        if (purchasable == null) {
            finish()
            return
        }
        // A missing reservation extra leaves reservationId null, and then neither the reservation
        // nor the hold timer is set.
        val reserved = intent?.extras?.getExtra("reservation", ReserveClassResponse::class.java)
        val reservationId = reserved?.reservedFor

        // Stores null under this key, so no billing address chosen in an earlier checkout is read
        // back.
        SharedUtils.saveValue(this, null, "selected_billing_address")

        application?.let { application ->
            val volleyRequestQueue = VolleySingleton.getInstance(application).requestQueue
            val factory = LokaliseAwareViewModelFactory(application, volleyRequestQueue, resources)
            // The provider is scoped to this activity, so a recreated activity gets the same model
            // back and only re-registers its observers.
            val model = ViewModelProvider(this, factory)[CheckoutActivityViewModel::class.java]
            with(model) {
                showTinDialog.observe(this@CheckoutActivity) { showTinDialog ->
                    onShowTinDialog(this@CheckoutActivity, showTinDialog)
                }
                showPassportDialog.observe(this@CheckoutActivity) { show ->
                    if (show) showPassportDialog(this@CheckoutActivity, null)
                }
                // True opens the checkout fragment with the purchasable.
                openCheckout.observe(this@CheckoutActivity, CheckoutDispatchObserver(0, this@CheckoutActivity, purchasable))
                // The purchasable and reservation are handed over after the observers are
                // registered and before checkCountryRequirement runs.
                this.purchasable = purchasable
                reservationId?.let { reservation = it }
                // The held place counts down; when the hold runs out the expiry dialog sends the
                // user back to book the class again.
                reserved?.reservedUntil?.let { startHoldTimer(it) }
                // Finishing is left to the dialog's callback rather than done here, so the user
                // sees the dialog first.
                reservationExpired.observe(this@CheckoutActivity) {
                    BookingReservationExpiredDialog(this@CheckoutActivity) { finish() }.show()
                }
                // Called last, so whatever it triggers through the observed LiveData finds the
                // purchasable and reservation already set.
                checkCountryRequirement()
            }
            viewModel = model
        }
    }

    /** Opens the passport dialog on its own (no TIN dialog behind it). */
    fun showPassportDialog() = showPassportDialog(this, null)

    // On destroy
    override fun onDestroy() {
        // Release any reserved slots for this transaction, unless the activity is only being recreated
        if (!isChangingConfigurations) viewModel?.unreserveForPayment()

        // Remove the custom back pressed callback if initialized instance
        if(::onBackPressedCallback.isInitialized) onBackPressedCallback.remove()

        // The superclass is called only after the reservation is released and the back callback is
        // removed.
        super.onDestroy()
    }
}
