/*
 * Routes each LiveData change to one of many screen-specific handlers, chosen by a kind fixed at
 * construction. The target is cast to the class that kind expects, so pairing a kind with the
 * wrong target throws ClassCastException on the first change. Most branches look up a view of the
 * target and push the value into it. Lookups through host.view?. silently drop the value when the
 * fragment has no view, while kinds 1 and 11 look views up without that guard. Kinds 4 and 12 hand
 * network errors to VolleyErrorHandler, and kind 17 relays the value into another mediator.
 */
package com.mimevik.app.controller.activity.checkout

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import app.listeners.ObserverDispatcher

import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormRequestFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.PaymentMethodModel
import com.mimevik.app.controller.adapter.PaymentMethodAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.MembershipStatusView
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.reflect.TypeToken
import com.hbb20.CountryCodePicker


/**
 * Observer shared by several screens; [kind] selects which handler runs for [target].
 */
class SwitchingLiveDataObserver(val kind: Int, val target: Any) : Observer<Any?> {

    /**
     * Called on each change of the observed LiveData. A null value is accepted only where the
     * branch casts to a nullable type (kinds 2, 3, 13 and 17); elsewhere a null value fails the
     * cast and throws.
     */
    override fun onChanged(value: Any?) {
        // A kind with no branch matches nothing, so the change is ignored.
        when (kind) {
            0 -> {
                val host = target as CheckoutActivity
                val needDialog = value as Boolean
                // Only true opens the passport dialog; false does nothing.
                needDialog.takeIf { it }?.run {
                    host.showPassportDialog()
                }
            }
            1 -> {
                val host = target as SplashActivity
                // The Int is used directly as a visibility constant such as View.VISIBLE or
                // View.GONE. The view is looked up on the activity itself, not through a nullable
                // fragment view.
                host.findViewById<LoadingBar>(R.id.loading).visibility = value as Int
            }
            2 -> {
                val host = target as AuthLoginEmailFragment
                // A null string clears the password field's error; a non-null one is shown under
                // the field.
                val error = value as String?
                host.view?.findViewById<TextInputLayout>(R.id.passwordLayout)?.error = error
            }
            3 -> {
                val host = target as AuthEntryChoiceFragment
                val model = value as SpannableTextModel?
                AuthEntryChoiceFragment.bindParqText(host, model)
            }
            4 -> {
                val host = target as CreateUpdateBillingAddressFragment
                val error = value as VolleyError
                // A fragment no longer attached to an activity skips the error handling, because
                // the activity is passed as the handler's first argument.
                host.activity?.run {
                    VolleyErrorHandler.handleError(
                        this,
                        error,
                        null,
                        false,
                        false,
                        object : TypeToken<Any>() {}.type
                    )
                }
            }
            // Kind 5 (a bookable pager's list) is not reached: the pager fragment fills its own
            // adapter.
            6 -> {
                val host = target as ParentUpgradeFormRequestFragment
                // Declared var because a matched country code is stripped from it below.
                var phoneNumber = value as String
                // A leading "+" plus the shortest run of one to three digits that the picker
                // accepts is taken as the country code
                val phoneCode = phoneNumber.takeIf { it.startsWith("+") }?.let {
                    ObserverDispatcher.matchCountryCode(host.view?.findViewById<CountryCodePicker>(R.id.ccp), it)
                } ?: ""
                // A number without a leading "+" yields an empty code and is shown unchanged; for
                // example, "0123456" goes into the field as is. A code is removed only when the
                // number begins with exactly that string.
                if (phoneCode.isNotBlank()) {
                    // Only a code the picker accepted is stripped from the number.
                    phoneNumber = phoneNumber.removePrefix(phoneCode)
                }
                host.view?.findViewById<TextInputEditText>(R.id.phoneInput)
                    ?.setText(phoneNumber)
            }
            7 -> {
                val host = target as BookingTabMainFragment
                // The value is a colour int passed straight to setTextColor, not a colour resource
                // id.
                host.view?.findViewById<TextView>(R.id.bottomCTAtext)?.setTextColor(value as Int)
            }
            8 -> {
                val host = target as HomeTabMainFragment
                // The Int is applied as a visibility constant; with no fragment view the change is
                // dropped.
                host.view?.findViewById<LinearLayout>(R.id.marketplaceContainer)?.visibility = value as Int
            }
            9 -> {
                val host = target as MoreTabDeleteAccountFragment
                host.view?.findViewById<AnimatedButton>(R.id.deleteAccountButton)?.isEnabled =
                    value as Boolean
            }
            10 -> {
                val host = target as MoreTabPaymentMethodsFragment
                val methods = value as List<PaymentMethodModel>
                (host.view?.findViewById<RecyclerView>(R.id.recyclerViewCreditCards)?.adapter as PaymentMethodAdapter?)?.run {
                    paymentMethods = methods
                    // The whole list is replaced, so every row is rebound rather than only the
                    // rows that changed.
                    notifyDataSetChanged()
                }
            }
            11 -> {
                val host = target as FeedbackFragment
                (value as Boolean).apply {
                    // True shows the preview and hides the picture picker, and false does the
                    // reverse, so exactly one of the two is visible afterwards.
                    if (this) {
                        // requireView throws IllegalStateException when the fragment has no view,
                        // unlike the guarded lookups in the other branches.
                        host.requireView().apply {
                            findViewById<LinearLayout>(R.id.preview).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.picturesPicker).visibility = View.GONE
                        }
                    } else {
                        host.requireView().apply {
                            findViewById<LinearLayout>(R.id.preview).visibility = View.GONE
                            findViewById<ImageView>(R.id.picturesPicker).visibility = View.VISIBLE
                        }
                    }
                }
            }
            12 -> {
                val host = target as MoreTabMainFragment
                val error = value as VolleyError
                // Same handling as kind 4: it is skipped when the fragment has no activity.
                host.activity?.run {
                    VolleyErrorHandler.handleError(
                        this,
                        error,
                        null,
                        false,
                        false,
                        object : TypeToken<Any>() {}.type
                    )
                }
            }
            13 -> {
                val host = target as MoreTabMembershipFragment
                // A null membership is passed as is to both the status view and the upgrade
                // button, which decide what to show for it.
                val membership = value as MembershipModel?
                host.view
                    ?.findViewById<MembershipStatusView>(R.id.membershipStatusView)
                    ?.setupWith(membership)
                host.view
                    ?.findViewById<MembershipUpgradeButton>(R.id.membershipUpgradeButton)?.bind(membership)
            }
            // Kinds 14 and 15 (a loading fragment's loader and an end-date fragment's text) are
            // not reached: those fragments belong to another version.
            16 -> {
                val host = target as BackableNamedFragment
                // The cast is to the BackableNamedFragment base, so any fragment of that type that
                // has this toolbar can use kind 16.
                host.view?.findViewById<LinearLayout>(R.id.toolbarNonMember)
                    ?.visibility = value as Int
            }
            17 -> {
                val host = target as MediatorLiveValue<Any?>
                // Relays each value unchanged, including null, into the target mediator, so this
                // observer can chain one LiveData into another.
                host.value = value
            }
            // The remaining kind belonged to the bug-report SDK's own observer, which R8 had
            // merged here; it is not part of the app.
        }
    }
}
