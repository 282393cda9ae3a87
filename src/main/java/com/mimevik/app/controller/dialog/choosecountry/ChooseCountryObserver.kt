/*
 * Routes LiveData updates to many screens through one observer class. callbackId picks the branch,
 * target is cast to that branch's fragment or dialog, and the untyped value t is cast to the type
 * the branch expects. Each branch writes the value into one view, such as an error text, a
 * visibility flag, an enabled state or a colour filter. A mismatched id, target or value type
 * fails at the cast with a ClassCastException, and ids outside 0 to 15 do nothing.
 */
package com.mimevik.app.controller.dialog.choosecountry

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import classes.ClassesListFragment

import com.android.volley.VolleyError
import com.mimevik.app.controller.dialog.PenaltyRulesDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoginForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressErrorType
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormRequestFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordErrorType
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.ClubView
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Holds no state beyond the id and target fixed at construction, so each instance serves one
 * screen binding.
 */
class ChooseCountryObserver(val callbackId: Int, val target: Any) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (callbackId) {
            0 -> (target as ChooseCountryDialog).run {
                // A null value throws at the !! below, so the continue button only takes a
                // definite true or false.
                val value: Boolean? = t as Boolean?
                findViewById<AnimatedButton>(R.id.continueButton)?.run { isEnabled = value!! }
            }
            1 -> (target as LoginForgotPasswordFragment).run {
                // A null string clears the field's error, and a non-null one shows it under the
                // mail input.
                val value: String? = t as String?
                view?.findViewById<TextInputLayout>(R.id.mailLayout)?.error = value
            }
            2 -> (target as AuthEntryChoiceFragment).run {
                // The same flag enables or disables both sign-in buttons together.
                val value: Boolean? = t as Boolean?
                view?.findViewById<AnimatedButton>(R.id.buttonFacebook)?.isEnabled = value!!
                view?.findViewById<AnimatedButton>(R.id.buttonEmail)?.isEnabled = value!!
            }
            3 -> (target as CreateUpdateBillingAddressFragment).run {
                val value: VolleyError? = t as VolleyError?
                activity?.run {
                    VolleyErrorHandler.handleError(this, value!!, null, false, false, CreateUpdateBillingAddressErrorType().type)
                }
            }
            4 -> (target as BookableListPagerFragment<*, *, *>).run {
                // The value is a View visibility constant, applied to the parent tab's loader only
                // when both that parent and its loader exist.
                val value: Int? = t as Int?
                parentTabFragment?.loader?.run { visibility = value!! }
            }
            5 -> (target as ParentUpgradeFormRequestFragment).run {
                val value: String? = t as String?
                view?.findViewById<TextInputEditText>(R.id.mailInput)?.setText(value)
            }
            6 -> (target as BookingTabMainFragment).run {
                // The integer is used as the colour of the chevron's colour filter.
                val value: Int? = t as Int?
                view?.findViewById<ImageButton>(R.id.bottomCTAchevron)?.setColorFilter(value!!)
            }
            7 -> (target as MoreTabDeleteAccountFragment).run {
                val value: Int? = t as Int?
                loader?.visibility = value!!
            }
            8 -> (target as MoreTabPaymentMethodsFragment).run {
                val value: Int? = t as Int?
                view?.findViewById<AnimatedButton>(R.id.btnAction)?.visibility = value!!
            }
            9 -> (target as MoreTabUpdatePasswordFragment).run {
                val value: VolleyError? = t as VolleyError?
                activity?.run { value?.let { VolleyErrorHandler.handleError(this, it, null, false, false, MoreTabUpdatePasswordErrorType().type) } }
            }
            10 -> (target as FeedbackFragment).run {
                // As in branches 4, 7, 8, 11 and 15, the Int here is a View visibility constant.
                val value: Int? = t as Int?
                view?.findViewById<ClubView>(R.id.quickChooseClubView)!!.visibility = value!!
            }
            11 -> (target as FeedbackSelectionFragment).run {
                val value: Int? = t as Int?
                loader?.visibility = value!!
            }
            12 -> (target as MoreTabMainFragment).run {
                // The distance unit text is shown as given, and null clears it.
                val value: String? = t as String?
                view?.findViewById<TextView>(R.id.currentDistanceUnit)?.text = value
            }
            13 -> (target as MoreTabMembershipFragment).run {
                val value: String? = t as String?
                if (value == null) {
                    view?.findViewById<LinearLayout>(R.id.infoDisclaimer)?.visibility = View.GONE
                } else {
                    view?.findViewById<TextView>(R.id.infoDisclaimerText)?.text = value
                    view?.findViewById<LinearLayout>(R.id.infoDisclaimer)?.visibility = View.VISIBLE
                }
            }
            14 -> (target as ClassesListFragment).run {
                // The pair carries two nullable strings, first and second, which are handed to the
                // penalty rules binder along with the rules root.
                val pair = t as Pair<*, *>?
                view?.findViewById<LinearLayout>(R.id.penaltyRulesRoot)?.run {
                    PenaltyRulesDialog.PenaltyRulesBinder.bindRules(this, pair!!.first as String?, pair.second as String?)
                }
            }
            15 -> (target as BackableNamedFragment).run {
                // Shows or hides the profile toolbar according to the given visibility constant.
                val value: Int? = t as Int?
                view?.findViewById<LinearLayout>(R.id.toolbarProfile)?.visibility = value!!
            }
        }
    }
}
