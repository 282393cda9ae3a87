package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.text.SpannableString
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListFragment
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerFragment
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsErrorType
import com.mimevik.app.controller.fragment.tabhome.HomeTabSearchFragment
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.volley.VolleyErrorHandler
import app.shared.SharedUtils

// Observer shared by several screens; [id] selects what is done with [owner].
class LoaderObserver(val id: Int, val owner: Any) : Observer<Any?> {
    /**
     * Each branch casts owner and t to the types its id expects, so pairing an id with the wrong
     * owner or value type throws ClassCastException on the first emission, not when the observer
     * is built.
     */
    override fun onChanged(t: Any?) {
        when (id) {
            // The value is ignored, and no toast is shown once the fragment is detached from its
            // activity.
            0 -> {
                owner as LoginForgotPasswordFragment
                t as Boolean?
                owner.activity?.let { context ->
                    SharedUtils.showSuccessToastFromResource(context, R.string.app_auth_forgot_password_success_message)
                        .show()
                }
            }
            // A null user means login failed. The stored login state is reset before the error
            // toast, and there is no toast once the fragment is detached.
            2 -> {
                owner as AuthEntryChoiceFragment
                t as UserModel?
                if (t != null) {
                    owner.authListener?.onLoginSuccess(t)
                } else {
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
            4 -> {
                owner as ParentBillingAddressListFragment<*>
                t as Int?
                owner.loader?.let { lb ->
                    lb.visibility = t!!
                }
            }
            // The adapter is updated only if it exists. A null list throws.
            8 -> {
                owner as ActivityTabSessionsListPagerFragment
                t as List<*>?
                owner.adapter2?.let { adapter ->
                    adapter.items = t!!
                    adapter.notifyDataSetChanged()
                }
            }
            9 -> {
                // The owner is the activity itself, so unlike the fragment branches there is no
                // detached case to skip.
                owner as ParentAppCompatActivity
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
                t as Int?
                ProfileHeaderCallbacks.ProfileHeaderHelper.findLoadingBar(owner)?.let { lb ->
                    if ((t ?: 0) > 0) lb.show() else lb.dismiss()
                }
            }
            // The value is ignored. A missing view throws at the !!.
            11 -> {
                owner as HomeTabSearchFragment
                t as Boolean?
                owner.view?.findViewById<LinearLayout>(R.id.locationListLayout)!!
                    .setBackgroundColor(
                        owner.resources.getColor(
                            R.color.colorBackground,
                            owner.activity?.theme
                        )
                    )
            }
            17 -> {
                owner as BackableNamedFragment
                t as SpannableString?
                owner.view?.findViewById<TextView>(R.id.memberDetails)?.text = t
            }
        }
    }
}
