/*
 * Routes each LiveData value to one of several screens. The numeric id picks a branch. That branch
 * casts the owner to its screen type and the value to the type it expects. It then updates that
 * screen's views, shows a toast, or hands a network error to the shared error handler. The owner
 * and id are fixed at construction, so each screen registers its own instance with the id of its
 * branch. If the id and owner do not match, or the value has another type, onChanged fails with a
 * cast exception.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.text.SpannableString
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import classes.ClassesListFragment
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.registeremail.AuthRegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.VerifyEmailErrorType
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabSelectionListener
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormRequestPagerFragment
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerFragment
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsErrorType
import com.mimevik.app.controller.fragment.tabhome.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.useronboarding.emergency.EmergencyErrorType
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.FullWidthScrollableTabLayout
import com.mimevik.app.ui.LockableViewPager
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.android.material.tabs.TabLayout
import app.shared.SharedUtils

// Observer shared by several screens; [id] selects what is done with [owner].
class LoaderObserver(val id: Int, val owner: Any) : Observer<Any?> {
    /**
     * LiveData calls this on the main thread for each new value. Ids with no branch, such as 5 or
     * 16, fall through and do nothing.
     */
    override fun onChanged(t: Any?) {
        when (id) {
            0 -> {
                owner as LoginForgotPasswordFragment
                // The value is cast but never read, so the success toast appears for any emitted
                // value, even false or null. Nothing shows if the fragment has no activity.
                t as Boolean?
                owner.activity?.let { context ->
                    SharedUtils.showSuccessToastFromResource(context, R.string.app_auth_forgot_password_success_message)
                        .show()
                }
            }
            // The code was sent: the toast, then the verify-email step (its resend countdown runs
            // when the registration went through).
            1 -> {
                owner as AuthRegisterEmailFragment
                t as Boolean?
                owner.activity?.let { context ->
                    SharedUtils.showSuccessToastFromResource(context, R.string.code_sent).show()
                }
                (owner.activity as? AuthRegisterEmailFragment.Callbacks)?.let { if (t == true) it.onSuccess() else it.onFailure() }
            }
            2 -> {
                owner as AuthEntryChoiceFragment
                t as UserModel?
                if (t != null) {
                    // A non-null user means sign-in succeeded. If the fragment has no
                    // authListener, the result is dropped.
                    owner.authListener?.onLoginSuccess(t)
                } else {
                    // A null user resets the stored login state before the retry toast is shown.
                    // The reset runs even when the fragment is detached.
                    AuthActivity.LoginStateReset.clearLoginState()

                    owner.activity?.let { context ->
                        SharedUtils.showErrorToastFromResource(
                            context,
                            R.string.error_try_again
                        )
                            .show()
                    }
                }
            }
            3 -> {
                owner as AuthVerifyEmailFragment
                // While the fragment is attached, a null error throws at t!!. When it is detached,
                // the value is never checked. The two false flags and the verify-email error type
                // go to the shared handler as they are.
                t as VolleyError?
                owner.activity?.let { activity ->
                    VolleyErrorHandler.handleError(
                        activity,
                        t!!,
                        null,
                        false,
                        false,
                        VerifyEmailErrorType().type
                    )
                }
            }
            4 -> {
                owner as ParentBillingAddressListFragment<*>
                // The value is a View visibility constant, such as View.VISIBLE or View.GONE,
                // applied to the loader. A null throws only when the loader exists.
                t as Int?
                owner.loader?.let { lb ->
                    lb.visibility = t!!
                }
            }
            6 -> {
                owner as TabLayoutFragment<*>
                // Rebuilds the tab strip from a list of titles, with one tab per entry in list
                // order. For example, a list of three titles gives tabs 0, 1 and 2.
                t as List<*>?
                owner.view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)
                    ?.let { it1 ->
                        it1.clearOnTabSelectedListeners()
                    }
                owner.view?.findViewById<LockableViewPager>(R.id.viewPager)?.let { it1 ->
                    it1.clearOnPageChangeListeners()
                }
                owner.view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)
                    ?.let { it1 ->
                        it1.removeAllTabs()
                    }
                // The size is read before any view lookup, so a null list throws here even when
                // the view is gone.
                val s = t!!.size
                for (i in 0 until s) {
                    owner.view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)
                        ?.let { tabLayout ->
                            tabLayout.addTab(
                                owner.view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)!!
                                    .newTab().setText(t[i] as CharSequence?)
                            )
                        }
                }
                // The selection listener is attached only after the tabs exist, so the automatic
                // selection of the first added tab is not reported to it.
                owner.view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)
                    ?.let { it1 ->
                        it1.addOnTabSelectedListener(TabSelectionListener(owner))
                    }
                // Keeps up to four pages on each side of the current one alive, so moving between
                // nearby tabs does not recreate them.
                owner.view?.findViewById<LockableViewPager>(R.id.viewPager)
                    ?.let { viewPager ->
                        viewPager.setOffscreenPageLimit(4)
                    }
                // The owner's existing pagerAdapter is reused, not created here. It is notified of
                // a data change and then attached to the pager.
                owner.view?.findViewById<LockableViewPager>(R.id.viewPager)
                    ?.let { viewPager ->
                        val pager = owner.pagerAdapter
                        pager.notifyDataSetChanged()
                        viewPager.setAdapter(pager)
                    }
                // Moves the tab indicator to follow swipes of the pager.
                owner.view?.findViewById<LockableViewPager>(R.id.viewPager)
                    ?.let { viewPager ->
                        viewPager.addOnPageChangeListener(
                            TabLayout.TabLayoutOnPageChangeListener(
                                owner.view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)
                            )
                        )
                    }
            }
            7 -> {
                owner as ParentUpgradeFormRequestPagerFragment
                // The text is shown exactly as given, and a null clears the counter.
                t as String?
                owner.view?.findViewById<TextView>(R.id.charLeftText)?.text = t
            }
            8 -> {
                owner as ActivityTabSessionsListPagerFragment
                t as List<*>?
                owner.adapter2?.let { adapter ->
                    adapter.items = t!!
                    adapter.notifyDataSetChanged()
                }
            }
            9 -> {
                owner as ParentAppCompatActivity
                // This is a non-null cast, so a null value throws here. The owner is itself the
                // activity, so the handler runs without an attachment check.
                t as VolleyError
                VolleyErrorHandler.handleError(
                    owner,
                    t,
                    null,
                    false,
                    false,
                    MyBookingsErrorType().type
                )
            }
            // A request count: the bar shows while any request of the challenge tab is pending.
            10 -> {
                owner as ChallengeTabMainFragment
                // A null count is treated as zero. For example, 2 shows the bar and 0 dismisses
                // it.
                t as Int?
                ProfileHeaderCallbacks.ProfileHeaderHelper.findLoadingBar(owner)?.let { lb ->
                    if ((t ?: 0) > 0) lb.show() else lb.dismiss()
                }
            }
            11 -> {
                owner as HomeTabSearchFragment
                // The Boolean is ignored. Every change resets the location list to the theme's
                // background colour, and the !! throws if the view or the layout is missing.
                t as Boolean?
                owner.view?.findViewById<LinearLayout>(R.id.locationListLayout)!!
                    .setBackgroundColor(
                        owner.resources.getColor(
                            R.color.colorBackground,
                            owner.activity?.theme
                        )
                    )
            }
            12 -> {
                owner as HomeTabSearchResultPagerFragment
                // The value is a View visibility constant for the retry button. A null throws only
                // when the button is found.
                t as Int?
                owner.view?.findViewById<AnimatedButton>(R.id.tryAgainButton)
                    ?.visibility = t!!
            }
            13 -> {
                owner as MoreTabMainFragment
                // Follows the same visibility rule as branch 12, applied to the privacy policy
                // row.
                t as Int?
                owner.view?.findViewById<LinearLayout>(R.id.privacyPolicy)
                    ?.let { layout ->
                        layout.visibility = t!!
                    }
            }
            14 -> {
                owner as ClassesListFragment
                // Like branch 11, this ignores the Boolean and resets the penalty layout's
                // background.
                t as Boolean?
                owner.view?.findViewById<LinearLayout>(R.id.penaltyLayout)!!
                    .setBackgroundColor(
                        owner.resources.getColor(
                            R.color.colorBackground,
                            owner.activity?.theme
                        )
                    )
            }
            15 -> {
                owner as UserOnboardingEmergencyFragment
                // Like branch 3, but it passes true as the fifth handler argument along with the
                // emergency error type.
                t as VolleyError?
                owner.activity?.let { activity ->
                    VolleyErrorHandler.handleError(
                        activity,
                        t!!,
                        null,
                        false,
                        true,
                        EmergencyErrorType().type
                    )
                }
            }
            17 -> {
                owner as BackableNamedFragment
                // Spans in the string are kept, since TextView accepts any CharSequence. A null
                // clears the text.
                t as SpannableString?
                owner.view?.findViewById<TextView>(R.id.memberDetails)?.text = t
            }
        }
    }
}
