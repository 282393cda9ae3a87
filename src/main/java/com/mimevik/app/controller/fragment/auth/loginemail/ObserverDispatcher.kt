/*
 * Routes LiveData changes to a fixed UI reaction chosen by an integer code, so one observer class
 * serves login, forgot-password, billing, feedback, membership and header screens. onChanged casts
 * the fragment and the emitted value to the types that code expects, then updates views, shows a
 * toast or passes errors to VolleyErrorHandler. A code paired with the wrong fragment class or
 * value type throws a ClassCastException on the first change.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import classes.ClassesListFragment
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoginForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import greeting.HeaderTitleFragment
import app.shared.SharedUtils

/** LiveData observer shared by several screens; [type] selects how [target] reacts to a change. */
class ObserverDispatcher(t: Fragment, i: Int) : Observer<Any?> {
    /**
     * The fragment whose views or activity each branch acts on; it is set once at construction and
     * cast again in each branch.
     */
    val target: Fragment
    /**
     * The branch selector, set once at construction; each code implies one fragment class and one
     * value type.
     */
    val type: Int

    init {
        target = t
        type = i
    }

    override fun onChanged(p: Any?) {
        // Codes with no branch here, such as 3, 6 or 7, fall through, so the change is ignored.
        when (type) {
            // Login error: the VolleyError goes to the shared handler with the email-login error
            // type, and only while the fragment is attached to an activity.
            0 -> {
                run {
                    val fragment = target as AuthLoginEmailFragment
                    val error = p as VolleyError
                    val activity = fragment.activity
                    if (activity != null) {
                        VolleyErrorHandler.handleError(activity, error, null, false, true, AuthLoginEmailErrorType().type)
                    }
                }
            }

            // Forgot-password: any change shows the success toast, as long as the fragment is
            // still attached.
            1 -> {
                run {
                    val fragment = target as LoginForgotPasswordFragment
                    val error = p as VolleyError?
                    fragment.activity?.let {
                        SharedUtils.showSuccessToastFromResource(
                            it,
                            R.string.app_auth_forgot_password_success_message
                        ).show()
                    }
                }
            }

            // Entry-choice error: the login state is cleared first, even when the fragment is
            // detached, and then the error is handled with a map of string fields as its type
            // token.
            2 -> {
                run {
                    val fragment = target as AuthEntryChoiceFragment
                    val error = p as VolleyError
                    AuthActivity.LoginStateReset.clearLoginState()
                    val activity = fragment.activity
                    if (activity != null) {
                        VolleyErrorHandler.handleError(activity, error, null, false, true, object :
                            TypeToken<HashMap<String, String?>?>() {}.type)
                    }
                }
            }

            // Billing first-name error: a non-null message is shown on the layout and error
            // display is turned on, while null clears it, so "Required" appears and a later null
            // hides it.
            4 -> {
                run {
                    val p0 = p as String?
                    (target as CreateUpdateBillingAddressFragment).view
                        ?.findViewById<SelfValidateTextInputLayout>(R.id.firstNameLayout)
                        ?.setError(p0)
                    (target as CreateUpdateBillingAddressFragment).view
                        ?.findViewById<SelfValidateTextInputLayout>(R.id.firstNameLayout)
                        ?.setErrorEnabled(p0 != null)
                }
            }

            5 -> {
                run {
                    val fragment = target as BookableListPagerFragment<*, *, *>
                    // A request count: the bar shows while a later page is loading.
                    val p0 = p as Int?
                    val bar = fragment.view?.findViewById<View>(R.id.paginationLoader)
                    if (bar != null) {
                        // Null counts as 0, so a count of 1 or 3 shows the bar and 0 or null hides
                        // it with GONE, which frees its space.
                        bar.visibility = if ((p0 ?: 0) > 0) View.VISIBLE else View.GONE
                    }
                }
            }

            // Passes the fragment and the possibly null instructor to the fragment's launcher
            // helper.
            8 -> {
                run {
                    HomeTabMainFragment.activityResultLauncher(target as HomeTabMainFragment, p as InstructorModel?)
                }
            }

            // The emitted Int becomes the empty-state text's visibility, so it must be a View
            // constant such as View.GONE.
            10 -> {
                run {
                    val intValue = p as Int?
                    (target as MoreTabPaymentMethodsFragment).view
                        ?.findViewById<TextView>(R.id.empty)?.setVisibility(intValue!!)
                }
            }

            // Same pattern for the club placeholder; the fragment's view must exist when the value
            // arrives.
            12 -> {
                run {
                    val fragment = target as FeedbackFragment
                    val intValue = p as Int?
                    val placeholder = fragment.view?.findViewById<TextView>(R.id.quickChooseClubPlaceholder)
                    placeholder!!.setVisibility(intValue!!)
                }
            }

            // Every change sets the layout background to R.color.colorBackground, resolved against
            // the activity theme.
            13 -> {
                run {
                    val fragment = target as FeedbackSelectionFragment
                    val booleanValue = p as Boolean?
                    val layout = fragment.view?.findViewById<LinearLayout>(R.id.feedbackSelectionLayout)
                    layout!!.setBackgroundColor(
                        fragment.resources.getColor(
                            R.color.colorBackground,
                            fragment.activity?.theme
                        )
                    )
                }
            }

            // Shows the emitted country name; setText(null) leaves the field empty.
            14 -> {
                run {
                    val p0 = p as String?
                    (target as MoreTabMainFragment).view
                        ?.findViewById<TextView>(R.id.currentCountry)?.setText(p0)
                }
            }

            // Replaces the bullet adapter's items with the list's elements, each cast to String,
            // and is skipped when no adapter is set.
            15 -> {
                run {
                    val fragment = target as MoreTabMembershipFragment
                    val p0 = p as List<*>?
                    val adapter = fragment.bulletAdapter
                    adapter?.items = p0!!.map { it as String }
                }
            }

            // Sets the unattended-classes text, and does nothing if the fragment has no view.
            17 -> {
                run {
                    val p0 = p as String?
                    (target as ClassesListFragment).view
                        ?.findViewById<TextView>(R.id.unattendedText)?.setText(p0)
                }
            }

            // Updates the header title text.
            19 -> {
                run {
                    val p0 = p as String?
                    (target as HeaderTitleFragment).view
                        ?.findViewById<TextView>(R.id.titleText)?.setText(p0)
                }
            }

        }
    }
}
