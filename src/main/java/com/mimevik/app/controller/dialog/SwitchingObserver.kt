/*
 * Routes observed values to one of several screens, so one observer class serves many of them.
 * Each instance is built with a fixed kind number and an owner. On every change the owner is cast
 * to the screen type for that kind and the value to the type that screen expects. Then a view, a
 * list adapter or the shared Volley error handler is updated. A mismatched kind, owner or value
 * type throws ClassCastException on the first change. Several kinds take an Int value and assign
 * it directly to a view's visibility, so those values must be View visibility constants.
 */
package com.mimevik.app.controller.dialog

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import classes.ClassesListFragment
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.registeremail.AuthRegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.upgradeform.UpgradeFormMainFragment
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerFragment
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.HomeTabChooseClubFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerFragment
import com.mimevik.app.controller.fragment.tabmore.account.MoreTabAccountFragment
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.FullWidthScrollableTabLayout
import com.mimevik.app.ui.MembershipStatusView
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import extensions.openLogin
import extensions.openMembershipUpgrade
import onboarding.DateOfBirthFragment
import app.review.ReferAFriendFragment

/**
 * Observer shared by several screens; [kind] selects which screen's update runs on [owner].
 */
class SwitchingObserver(val kind: Int, val owner: Any) :
    Observer<Any?> {
    /**
     * `it` here is the observed value; nested lambdas below that also use `it` shadow it.
     */
    override fun onChanged(it: Any?) {
        when (kind) {
            // The owner is a dialog here, so the lookup runs on the dialog itself rather than on a
            // fragment view.
            0 -> (owner as SearchResultsAdvancedFiltersDialog).run {
                val value = it as Int
                findViewById<LinearLayout>(R.id.availableOnlyLayout)?.visibility = value
            }
            1 -> (owner as AuthRegisterEmailFragment).run {
                val volleyError = it as VolleyError
                // With no activity attached, for example after the fragment is detached, the error
                // is dropped without being shown.
                activity?.let { fragmentActivity ->
                    VolleyErrorHandler.handleError(
                        fragmentActivity,
                        volleyError,
                        null,
                        false,
                        true,
                        object : TypeToken<Any>() {}.type,
                    )
                }
            }
            2 -> (owner as AuthEntryChoiceFragment).run {
                val ssoEnabled = it as Int
                view?.findViewById<AnimatedButton>(R.id.buttonFacebook)
                    ?.visibility = ssoEnabled
            }
            3 -> (owner as CreateUpdateBillingAddressFragment).run {
                val postcodeFilled = it as Int
                view?.findViewById<SelfValidateTextInputLayout>(R.id.postalCodeLayout)
                    ?.visibility = postcodeFilled
            }
            // Kind 4 (an address list's selection) is not reached: the address list fragment
            // handles its selection itself.
            5 -> (owner as TabLayoutFragment<*>).run {
                val showHide = it as Int
                view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)
                    ?.visibility = showHide
            }
            6 -> (owner as UpgradeFormMainFragment).run {
                // A null membership is a valid value: the status view is still set up with null
                // and the button shows its loading state until a non-null membership arrives.
                val membership = it as MembershipModel?
                view?.findViewById<MembershipStatusView>(R.id.membershipStatusView)
                    ?.setupWith(membership)
                if (membership == null) {
                    view?.findViewById<MembershipUpgradeButton>(R.id.membershipUpgradeButton)
                        ?.showLoading()
                } else {
                    view?.findViewById<MembershipUpgradeButton>(R.id.membershipUpgradeButton)
                        ?.hideLoading()
                }
            }
            7 -> (owner as ActivityTabSessionsListPagerFragment).run {
                val position = it as Int
                view?.findViewById<RecyclerView>(R.id.membershipWithQrCodeList)
                    ?.post {
                        view?.findViewById<RecyclerView>(R.id.membershipWithQrCodeList)
                            ?.scrollToPosition(position)
                    }
            }
            8 -> (owner as ChallengeTabMainFragment).run {
                // The value must be a list with at least two elements: index 0 holds the active
                // challenges and index 1 the history, and either may be null. Fewer elements
                // throws IndexOutOfBoundsException.
                val loadedChallenges = it as List<*>
                val activeChallenges = loadedChallenges[0]
                val historyChallenges = loadedChallenges[1]
                // The adapter is updated only when the fragment has a context and the adapter is
                // non-null. Within this block `it` is the adapter, but inside the two lets below
                // it is the list being merged.
                context?.let { adapter }?.let {
                    @Suppress("UNCHECKED_CAST")
                    val active = activeChallenges as List<ChallengeModel>?
                    @Suppress("UNCHECKED_CAST")
                    val history = historyChallenges as List<ChallengeModel>?
                    val all = mutableListOf<ChallengeModel>()
                    // Active challenges come first, then history. For example, active [a, b] and
                    // history [c] give [a, b, c], and null or empty lists add nothing.
                    active?.let { if (it.isNotEmpty()) all += it }
                    history?.let { if (it.isNotEmpty()) all += it }
                    it.challenges = all
                    it.notifyDataSetChanged()
                }
                // Runs even when the adapter was skipped, so content visibility always follows the
                // membership check.
                updateContentVisibility(isMember())
            }
            9 -> (owner as HomeTabChooseClubFragment).run {
                val hasClubs = it as Boolean
                // The background is set from a theme-resolved colour whatever Boolean arrives. The
                // `!!` throws if the fragment has no view or the layout lacks this view.
                view?.findViewById<LinearLayout>(R.id.clubListLayout)!!
                    .setBackgroundColor(resources.getColor(R.color.colorBackground, activity?.theme))
            }
            10 -> (owner as HomeTabSearchResultPagerFragment).run {
                val volleyError = it as VolleyError
                // Only errors that match the login or membership-upgrade checks reach the handler;
                // any other error is ignored by this observer.
                if (volleyError.openLogin()
                    || volleyError.openMembershipUpgrade()
                ) {
                    activity?.let { fragmentActivity ->
                        VolleyErrorHandler.handleError(
                            fragmentActivity,
                            volleyError,
                            null,
                            false,
                            false,
                            object : TypeToken<Any>() {}.type,
                        )
                    }
                }
            }
            11 -> (owner as MoreTabAccountFragment).run {
                val changePassword = it as Int
                view?.findViewById<LinearLayout>(R.id.changePassword)
                    ?.visibility = changePassword
            }
            12 -> (owner as MoreTabDistanceUnitFragment).run {
                val loadingState = it as Int
                // The owner's own loader property receives the visibility constant, and a null
                // loader skips it.
                loader?.visibility = loadingState
            }
            13 -> (owner as FeedbackFragment).run {
                val loadingState = it as Int
                loader?.visibility = loadingState
            }
            14 -> (owner as ClassesListFragment).run {
                val unattended = it as Int?
                view?.findViewById<TextView>(R.id.unattendedValue)?.text = unattended.toString()
            }
            15 -> (owner as ReferAFriendFragment).run {
                val hasClubs = it as Boolean
                // Same as kind 9: the Boolean does not change the colour, and `!!` throws when the
                // view is absent.
                view?.findViewById<CoordinatorLayout>(R.id.referAFriendLayout)!!
                    .setBackgroundColor(resources.getColor(R.color.colorBackground, activity?.theme))
            }
            16 -> (owner as DateOfBirthFragment).run {
                val isValid = it as Boolean
                // Enables the next button only while the observed date of birth is reported valid.
                view?.findViewById<AnimatedButton>(R.id.nextButton)?.isEnabled = isValid
            }
            17 -> (owner as UserOnboardingNameFragment).run {
                val volleyError = it as VolleyError
                // Handled exactly like kind 1, with the same arguments to the error handler.
                activity?.let { fragmentActivity ->
                    VolleyErrorHandler.handleError(
                        fragmentActivity,
                        volleyError,
                        null,
                        false,
                        true,
                        object : TypeToken<Any>() {}.type,
                    )
                }
            }
            else -> {
                (owner as BackableNamedFragment).run {
                    // Every kind not listed above ends up here, so the owner must be a
                    // BackableNamedFragment and the value an Int visibility constant.
                    val loadingState = it as Int
                    view?.findViewById<ProgressBar>(R.id.memberTierProgress)
                        ?.visibility = loadingState
                }
            }
        }
    }
}
