/*
 * Shows a checkout screen for an item and billing address passed in the launching intent, asks the
 * server for a price summary and draws the price breakdown. onCreate reads the extras, wires the
 * promo-code, SCPWD and book buttons, then calls fetchCheckoutSummary. Each successful response is
 * kept in checkoutSummary and passed to showSummary, and only then is booking enabled. Booking
 * first updates the stored user through saveUser, and only after that succeeds does it start
 * TransactionActivity with the item, the summary and the promo code. Every request is tagged
 * "CheckoutActivity" so that onDestroy can cancel any still pending.
 */
package com.mimevik.app.controller.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View

import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.CheckoutSummaryResponse
import com.mimevik.app.ui.LoadingBar
import com.google.gson.reflect.TypeToken

import com.shared.core.network.AppComponent
import com.shared.core.ui.activity.BaseActivity
import com.shared.core.ui.helper.view.extensions.alignWith
import com.shared.core.ui.helper.view.extensions.formatPrice
import com.shared.core.ui.helper.view.extensions.onDebouncedClick
import com.shared.core.ui.helper.view.extensions.saveModel
import com.shared.core.ui.helper.view.extensions.showError
import com.shared.core.utils.NavigationConfig
import com.shared.core.utils.SettingsStore
import com.shared.core.utils.handle

import kotlinx.android.synthetic.main.activity_checkout.*

class CheckoutActivity : BaseActivity()
{
    override val screen: NavigationConfig = NavigationConfig.CHECKOUT
    // Read from the extras in onCreate. If it stays null, none of the item setup runs and
    // fetchCheckoutSummary does nothing.
    var purchasable: Purchasable? = null
    var billingAddress: BillingAddressModel? = null
    // Holds the last summary that loaded successfully. The book button does nothing while this is
    // null.
    var checkoutSummary: CheckoutSummaryResponse? = null
    // An empty string means no code is applied. This value is passed on to TransactionActivity.
    var promoCode = ""
    
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
    
        // With no extras this block is skipped and purchasable stays null.
        intent?.extras?.let { bundle ->
            purchasable = bundle.getSerializable("purchasable") as? Purchasable ?: run {
                onBackPressed()
                return
            }
            // An item whose price is exactly -1.0 is turned away in the same way.
            if (purchasable?.price() == -1.0) {
                onBackPressed()
                return
            }
            billingAddress = bundle.getSerializable("billingAddress") as? BillingAddressModel ?: run {
                onBackPressed()
                return
            }
        }
        
        toolbarTitle?.text = getString(R.string.checkout)
        backButton?.setOnClickListener { onBackPressed() }
    
        // Inside apply, unqualified calls such as name(), club() and countryCode() go to the
        // purchasable.
        purchasable?.apply {
            textDate?.text = getFormattedDate(activity)
            textClass?.text = name()
            clubLayout?.setClub(club(this@CheckoutActivity))
    
            // Reopening the dialog hides the clear button and the loader first. They come back
            // only when a non-empty code is entered, which also triggers a new summary fetch.
            addPromoCodeButton?.onDebouncedClick {
                clearPromoCodeButton.visibility = View.GONE
                addPromoCodeButton.hideLoader()
                showAddPromoCodeDialog(getString(com.mimevik.app.fitnessfirst.R.string.promo_code)) { code ->
                    if (!code.isNullOrEmpty()) {
                        clearPromoCodeButton.visibility = View.VISIBLE
                        addPromoCodeButton.showLoader()
                        promoCode = code
                        fetchCheckoutSummary()
                    }
                }
            }

            // Clearing resets promoCode to empty and fetches the summary again.
            clearPromoCodeButton?.setOnClickListener {
                clearPromoCodeButton.visibility = View.GONE
                addPromoCodeButton.hideLoader()
                promoCode = ""
                fetchCheckoutSummary()
            }
            
            // If the user stored under "user" fails to load as a UserModel, saveUser does nothing
            // and no navigation happens.
            bookButton?.onDebouncedClick {
                if (checkoutSummary != null && billingAddress != null) {
                    val user = SettingsStore.load(this@CheckoutActivity, "user", object : TypeToken<UserModel>() {}.type) as? UserModel
                    // This callback runs only after the user update succeeds. On failure the error
                    // is handled and the screen stays.
                    saveUser(user, loading) {
                        loading?.hide()
                        bookButton?.hideLoader()
                        startActivity(Intent(this@CheckoutActivity, TransactionActivity::class.java).also {
                            it.putExtra("purchasable", purchasable)
                            it.putExtra("checkoutSummary", checkoutSummary)
                            it.putExtra("promoCode", promoCode)
                        })
                    }
                }
            }
            
            // Shows the formatted address, or hides the address section when there is none.
            billingAddress?.apply {
                billingAddressText?.text = formattedAddress
            } ?: run {
                addressLayout.visibility = View.GONE
            }
	
	        // The SCPWD option appears only for country "ph", and only when the stored user has no
	        // SCPWD number. A failure to load the user is logged and counts as having no number.
	        if (countryCode() == "ph")
	        {
		        var scpwdNumber: String? = null
		        try
		        {
			        val userModel = SettingsStore.load(this@CheckoutActivity, "user", object : TypeToken<UserModel>() {}.type) as? UserModel
			        scpwdNumber = userModel?.scpwdNumber
		        } catch (e: Exception)
		        {
			        e.printStackTrace()
		        }
		        
		        if (scpwdNumber == null || scpwdNumber.isEmpty())
		        {
			        scpwdLayout?.visibility = View.VISIBLE
			        addScpwdButton?.alignWith(addPromoCodeButton)
			        addScpwdButton?.onDebouncedClick {
					    clearScpwdButton.visibility = View.GONE
					    addScpwdButton.hideLoader()
					    // The dialog's second value is ignored. A non-empty number only shows the
					    // clear button and fetches the summary again.
					    showAddScpwdDialog(getString(com.mimevik.app.fitnessfirst.R.string.scpwd_number)) { number, _ ->
						    if (number.isNotEmpty())
						    {
							    clearScpwdButton.visibility = View.VISIBLE
							    fetchCheckoutSummary()
						    }
					    }
				    }
		        }
	        }
        }
    
        // Initial fetch. It does nothing when purchasable is null.
        fetchCheckoutSummary()
    }
    
    // A new intent delivered to this running activity reports RESULT_OK to the caller and closes
    // the screen.
    override fun onNewIntent(intent: Intent?)
    {
        super.onNewIntent(intent)
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
    
    // If the base or total amount is missing, an error is shown and the views keep their previous
    // values. Otherwise every optional row is hidden first, so rows from an earlier response do
    // not linger. Example: base 100, total 80, discount 20 strikes through 100, shows 80, and
    // shows a discount row of -20. With base 100, tax 12 and no reductions, nothing is struck
    // through and only the tax row appears.
    fun showSummary(checkoutSummary: CheckoutSummaryResponse)
    {
	    val discount = checkoutSummary.discountAmount
	    val discountValue = checkoutSummary.discountValue
	    val discountType = checkoutSummary.discountType
	    val discountName = checkoutSummary.name
	    val scpwdDiscount = checkoutSummary.scpwdDiscountAmount
	    val tax = checkoutSummary.taxAmount
	    val taxExemptionAmount = checkoutSummary.taxExemption
	    if (checkoutSummary.base_amount == null || checkoutSummary.totalAmount == null)
	    {
		    showError(R.string.error_internal).show()
		    return
	    }
	    val total = checkoutSummary.totalAmount!!
	    val price = checkoutSummary.base_amount!!
	    // Tax exemption, SCPWD discount or promo discount each count as a reduction, but tax alone
	    // does not.
	    val isDiscounted = (taxExemptionAmount != null && taxExemptionAmount > 0) || (scpwdDiscount != null && scpwdDiscount > 0) || (discount != null && discount > 0)
	    val priceString = activity.formatPrice(price, purchasable?.countryCode())
	    textPrice?.text = priceString
	    textSubtotal?.text = priceString
	    if (isDiscounted)
	    {
		    // OR-ing and AND-NOT-ing the flag toggles strike-through while keeping the view's
		    // other paint flags.
		    textPrice?.paintFlags = textPrice.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
	    }
	    else
	    {
		    textPrice?.paintFlags = textPrice.paintFlags.and(Paint.STRIKE_THRU_TEXT_FLAG.inv())
	    }
	    textDiscountedPrice?.visibility = View.GONE
	    textDiscountedPrice?.text = activity.formatPrice(total, purchasable?.countryCode())
	    textDiscountedPrice?.visibility = if (isDiscounted) View.VISIBLE else View.GONE
	    
	    taxLayout?.visibility = View.GONE
	    if (tax != null && tax > 0)
	    {
		    textTax?.text = activity.formatPrice(tax, purchasable?.countryCode())
		    taxLayout?.visibility = View.VISIBLE
	    }
	    
	    discountLayout?.visibility = View.GONE
	    if (discount != null && discount > 0)
	    {
		    textDiscount?.text = activity.formatPrice(-discount, purchasable?.countryCode())
		    discountLayout?.visibility = View.VISIBLE
	    }
	    
	    scpwdDiscountLayout?.visibility = View.GONE
	    if (scpwdDiscount != null && scpwdDiscount > 0)
	    {
		    textScpwdDiscount?.text = activity.formatPrice(-scpwdDiscount, purchasable?.countryCode())
		    scpwdDiscountLayout?.visibility = View.VISIBLE
	    }
	    
	    taxExemptionLayout?.visibility = View.GONE
	    if (taxExemptionAmount != null && taxExemptionAmount > 0)
	    {
		    textTaxExemption?.text = activity.formatPrice(-taxExemptionAmount, purchasable?.countryCode())
		    taxExemptionLayout?.visibility = View.VISIBLE
	    }
	    
	    currentPromoCodeLayout?.visibility = View.GONE
	    // A "percentage" type shows the promo name followed by "-" and the raw value with a
	    // percent sign. Any other type formats the value as a negative price.
	    if (discountType != null && discountValue != null)
	    {
		    if (discountType == "percentage")
		    {
			    currentPromoCode?.text = "$discountName  -$discountValue%"
			    currentPromoCodeLayout?.visibility = View.VISIBLE
		    }
		    else
		    {
			    currentPromoCode?.text = "$discountName  ${activity.formatPrice(-discountValue, purchasable?.countryCode())}"
			    currentPromoCodeLayout?.visibility = View.VISIBLE
		    }
	    }
    }
    
    // Cancels every queued request tagged "CheckoutActivity" before the screen is torn down.
    override fun onDestroy()
    {
        loading?.reset()
        requestQueue.cancelAll("CheckoutActivity")
        super.onDestroy()
    }
    
    companion object
    {
        const val DEFAULT_INT = 0
    }
    
    // Shows the loader and requests a summary for the purchasable. A non-null result is stored,
    // reveals the totals, enables booking and is rendered. A null result shows an internal error
    // and leaves the book button as it was. A failed request is passed to handle.
    fun fetchCheckoutSummary()
    {
        purchasable?.let {
            loading?.show()
            requestQueue.add(
                AppComponent.get().requests().checkoutSummary(activity, it, { response ->
                    val checkoutSummary = response.component2() as CheckoutSummaryResponse?
                    loading?.hide()
                    checkoutSummary?.let {
                        this.checkoutSummary = checkoutSummary
                        totalsView?.visibility = View.VISIBLE
                        bookButton?.isEnabled = true
                        showSummary(checkoutSummary)
                    } ?: run {
                        activity.showError(R.string.error_internal).show()
                    }
                }, { error ->
                    loading?.hide()
                    error.handle(activity)
                }).apply { tag = "CheckoutActivity" }
            )
        }
    }
    
    // A null user shows no loader, sends no request and never calls runnable. On success the
    // returned user is saved under "user" before runnable runs.
    fun saveUser(user: UserModel?, loading: LoadingBar?, runnable: () -> Unit)
    {
        user?.let { userModel ->
            loading?.show()
            requestQueue.add(
                AppComponent.get().users().updateUser(activity, userModel, { response ->
                    val updatedUser = response.component2() as UserModel?
                    loading?.hide()
                    updatedUser.saveModel(this@CheckoutActivity, "user")
                    runnable.invoke()
                }, { error ->
                    loading?.hide()
                    error.handle(activity)
                }).apply { tag = "CheckoutActivity" }
            )
        }
    }
}
