/*
 * Shows a screen saying the membership is already in use, with a tappable sign-in phrase and a
 * continue button. onCreateView builds the view model through a factory given the application, the
 * shared Volley request queue and this fragment's resources, then inflates the layout.
 * onViewCreated then fills every view from that model. Both taps are handed to the host activity,
 * and only when it implements Listener.
 */
package com.mimevik.app.controller.fragment.auth.membershipalreadyinuse

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import extensions.setOnClickAction

class AuthMembershipAlreadyInUseFragment : BackableNamedFragment() {

    private var viewModel: AuthMembershipAlreadyInUseViewModel? = null

    override val showBackButton = false
    override val analyticsName = Analytics.Screen.AUTH_MEMBERSHIP_ALREADY_IN_USE

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        // If the activity or its application is null, viewModel stays null, and the safe calls in
        // onViewCreated leave every text unset.
        activity?.application?.run {
            val requestQueue = VolleySingleton.getInstance(this).requestQueue
            val viewModelFactory = LokaliseAwareViewModelFactory(this, requestQueue,
                    this@AuthMembershipAlreadyInUseFragment.resources)
            // Keyed to this fragment, so a recreated view gets the instance already stored for the
            // fragment instead of a new one.
            viewModel = ViewModelProvider(this@AuthMembershipAlreadyInUseFragment, viewModelFactory)
                    .get(AuthMembershipAlreadyInUseViewModel::class.java)
        }

        return inflater.inflate(R.layout.fragment_auth_membership_already_in_use, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<TextView>(R.id.welcomeMessage)?.text = viewModel?.titleText
        this.view?.findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.descriptionText

        val signInButtonModel = viewModel?.signInButtonModel
        this.view?.findViewById<TextView>(R.id.actionText)?.let {
            // With no model, both the sentence and the clickable part fall back to empty strings;
            // the span goes on this copy, which is only then assigned to the view.
            val spannableString = SpannableString(signInButtonModel?.fullText ?: "")
            AppUtils.setClickableSpan(spannableString, signInButtonModel?.clickableText ?: "",
                    this.view?.findViewById(R.id.actionText)) {
                (activity as? Listener)?.onSignInClick()
            }
            it.text = spannableString
        }
        this.view?.findViewById<AnimatedButton>(R.id.continueButton)?.text = viewModel?.continueButtonText
        this.view?.findViewById<AnimatedButton>(R.id.continueButton)?.setOnClickAction {
            (activity as? Listener)?.onContinueClick()
        }
    }

    /**
     * The activity is cast with as?, so a host that does not implement this makes both taps do
     * nothing.
     */
    interface Listener {
        fun onContinueClick()
        fun onSignInClick()
    }
}
