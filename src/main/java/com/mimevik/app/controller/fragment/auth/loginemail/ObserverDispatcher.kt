package com.mimevik.app.controller.fragment.auth.loginemail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.p_2
import classes.ClassesListFragment
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoginForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormRequestFragment
import com.mimevik.app.controller.fragment.other.upgradeform.vod.UpgradeFormCallVODPagerFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.reflect.TypeToken
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.u5_2
import com.syvinor.shake.internal.w5_2
import greeting.HeaderTitleFragment
import notificationpreferences.MoreTabNotificationsFragment
import app.shared.SharedUtils
import utils.DateFormatUtils

/** LiveData observer shared by several screens; [type] selects how [target] reacts to a change. */
class ObserverDispatcher(t: Fragment, i: Int) : Observer<Any?> {
    val target: Fragment
    val type: Int

    init {
        target = t
        type = i
    }

    /**
     * The type picks the branch. Target and p must match the classes that branch casts to, or
     * onChanged throws ClassCastException.
     */
    override fun onChanged(p: Any?) {
        when (type) {
            0 -> {
                run {
                    val fragment = target as AuthLoginEmailFragment
                    // This is a non-null cast, so a null emission throws here instead of being
                    // skipped.
                    val error = p as VolleyError
                    if (!DateFormatUtils.isHandledError(error)) {
                        // The error is reported only while the fragment is attached to an
                        // activity.
                        val activity = fragment.activity
                        if (activity != null) {
                            // The anonymous TypeToken passes HashMap<String, String?> as the type
                            // handed to the error handler.
                            VolleyErrorHandler.handleError(activity, error, null, false, true, object :
                                TypeToken<HashMap<String, String?>?>() {}.type)
                        }
                    } else {
                        val activity = fragment.activity
                        if (activity != null) {
                            VolleyErrorHandler.handleError(activity, error, null, false, true, object :
                                TypeToken<HashMap<String, String?>?>() {}.type)
                        }
                    }
                }
            }

            1 -> {
                run {
                    val fragment = target as LoginForgotPasswordFragment
                    // The emitted value is not inspected. Any emission, null included, shows the
                    // forgot-password success message while an activity exists.
                    val error = p as VolleyError?
                    fragment.activity?.let {
                        SharedUtils.showSuccessToastFromResource(
                            it,
                            R.string.app_auth_forgot_password_success_message
                        ).show()
                    }
                }
            }

            2 -> {
                run {
                    val fragment = target as AuthEntryChoiceFragment
                    val error = p as VolleyError
                    // Login state is cleared before the error is reported, even when the fragment
                    // has no activity.
                    AuthActivity.LoginStateReset.clearLoginState()
                    val activity = fragment.activity
                    if (activity != null) {
                        VolleyErrorHandler.handleError(activity, error, null, false, true, object :
                            TypeToken<HashMap<String, String?>?>() {}.type)
                    }
                }
            }

            3 -> {
                run {
                    val fragment = target as AuthVerifyEmailFragment
                    val p0 = p as Int?
                    val loader = fragment.loader
                    // Loader updates are skipped while the fragment has no loader.
                    if (loader != null) {
                        p_2.f(p0, "loading", loader)
                    }
                }
            }

            4 -> {
                run {
                    // A null message both clears the error text and disables the error slot. A
                    // non-null message sets the text and enables the slot.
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
                    val fragment = target as BookableListPagerFragment
                    val p0 = p as Int?
                    val bar = fragment.view?.findViewById<LoadingBar>(R.id.paginationLoading)
                    // No update happens while the view or the pagination bar is missing.
                    if (bar != null) {
                        p_2.f(p0, "it", bar)
                    }
                }
            }

            6 -> {
                run {
                    val p0 = p as String?
                    (target as ParentUpgradeFormRequestFragment).view
                        ?.findViewById<AnimatedButton>(R.id.btnSubmit)
                        ?.setText(p0)
                }
            }

            7 -> {
                run {
                    val fragment = target as UpgradeFormCallVODPagerFragment
                    // The list must be non-null. The whole adapter is redrawn through
                    // notifyDataSetChanged, not item by item.
                    val offers = p as List<*>
                    val adapter = fragment.adapter
                    adapter.offers = offers
                    adapter.notifyDataSetChanged()
                }
            }

            8 -> {
                run {
                    HomeTabMainFragment.activityResultLauncher(target as HomeTabMainFragment, p as InstructorModel?)
                }
            }

            9 -> {
                run {
                    val p0 = p as String?
                    (target as MoreTabDeleteAccountFragment).view
                        ?.findViewById<AnimatedButton>(R.id.deleteAccountButton)?.setText(p0)
                }
            }

            10 -> {
                run {
                    // The Int must be a View visibility constant. Because of the safe call,
                    // intValue!! only runs and throws on null once the view and the empty TextView
                    // are both found.
                    val intValue = p as Int?
                    (target as MoreTabPaymentMethodsFragment).view
                        ?.findViewById<TextView>(R.id.empty)?.setVisibility(intValue!!)
                }
            }

            11 -> {
                run {
                    val p0 = p as String?
                    (target as MoreTabUpdatePasswordFragment).view
                        ?.findViewById<TextInputLayout>(R.id.oldPasswordLayout)?.setError(p0)
                }
            }

            12 -> {
                run {
                    val fragment = target as FeedbackFragment
                    val intValue = p as Int?
                    val placeholder = fragment.view?.findViewById<TextView>(R.id.quickChooseClubPlaceholder)
                    // This throws if the view or the placeholder is missing, and also if the value
                    // is null.
                    placeholder!!.setVisibility(intValue!!)
                }
            }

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

            14 -> {
                run {
                    val p0 = p as String?
                    (target as MoreTabMainFragment).view
                        ?.findViewById<TextView>(R.id.currentCountry)?.setText(p0)
                }
            }

            15 -> {
                run {
                    val fragment = target as MoreTabMembershipFragment
                    val p0 = p as List<*>?
                    val adapter = fragment.getBulletAdapter().value
                    adapter?.setItems(p0!!)
                }
            }

            16 -> {
                run {
                    val fragment = target as MoreTabNotificationsFragment
                    val error = p as VolleyError?
                    val activity = fragment.activity
                    // Unlike types 0 and 2, a null error is ignored here, and the handler gets
                    // false as its fifth argument.
                    if (activity != null && error != null) {
                        VolleyErrorHandler.handleError(activity, error, null, false, false, object :
                            TypeToken<HashMap<String, String?>?>() {}.type)
                    }
                }
            }

            17 -> {
                run {
                    val p0 = p as String?
                    (target as ClassesListFragment).view
                        ?.findViewById<TextView>(R.id.unattendedText)?.setText(p0)
                }
            }

            18 -> {
                run {
                    val fragment = target as UserOnboardingEmergencyFragment
                    val p0 = p as Int?
                    val loader = fragment.loader
                    // Loader updates are skipped while the fragment has no loader.
                    if (loader != null) {
                        p_2.f(p0, "loading", loader)
                    }
                }
            }

            19 -> {
                run {
                    val p0 = p as String?
                    (target as HeaderTitleFragment).view
                        ?.findViewById<TextView>(R.id.titleText)?.setText(p0)
                }
            }

            20 -> {
                run {
                    val fragment = target as UserOnboardingPhoneFragment
                    val p0 = p as Int?
                    val loader = fragment.loader
                    if (loader != null) {
                        p_2.f(p0, "loading", loader)
                    }
                }
            }

            21 -> {
                run {
                    // p0!! is evaluated only after the view and the toolbar are both found. A null
                    // value throws only in that case.
                    val p0 = p as Int?
                    (target as BackableNamedFragment).view
                        ?.findViewById<View>(R.id.toolbarWithSearch)?.setVisibility(p0!!)
                }
            }

            22 -> {
                run {
                    // Target and value go to a static helper of u5_2, so the target must be a
                    // u5_2.
                    u5_2.z(target as u5_2, p as Boolean?)
                }
            }

            else -> {
                run {
                    // Any type other than 0 to 22 reaches this branch, so the target must be a
                    // w5_2.
                    w5_2.A(target as w5_2, p as Attachment?)
                }
            }
        }
    }
}
