/*
 * Shows the email-verification screen and connects its views to AuthVerifyEmailViewModel.
 * onCreateView gets the view model through LokaliseAwareViewModelFactory with the shared Volley
 * request queue. It then registers observers that push loader visibility, the resend label, the
 * resend enabled state, toast events and IdP errors into the views, and inflates the layout.
 * onViewCreated fills the fixed texts and binds both buttons, passing the continue tap to the host
 * activity.
 */
package com.mimevik.app.controller.fragment.auth.verifyemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import extensions.setOnClickAction

class AuthVerifyEmailFragment : BackableNamedFragment() {

    companion object {
        const val defaultCode = 0
    }

    /**
     * Stays null when the fragment has no activity or application at view creation; every later
     * use goes through ?. so the screen then renders without texts or button actions.
     */
    internal var viewModel: AuthVerifyEmailViewModel? = null
    /**
     * Lets a caller request the resend countdown before the view model exists; onCreateView
     * consumes the flag once, starting the timer and clearing it.
     */
    var timerPending = false

    override val analyticsName: Analytics.Screen = Analytics.Screen.AUTH_VERIFY_EMAIL
    override val showBackButton: Boolean
        get() = false

    /**
     * Implemented by the host activity to receive the continue-to-login tap; with a host that does
     * not implement it, the button does nothing.
     */
    interface ContinueListener {
        fun onContinue()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        activity?.application?.let {
            viewModel = ViewModelProvider(this, LokaliseAwareViewModelFactory(
                it,
               VolleySingleton.getInstance(it).requestQueue,
                resources
            ))[AuthVerifyEmailViewModel::class.java].apply {
                // LiveData delivers values only once the view lifecycle is started, so view
                // already refers to the inflated layout when these observers run, even though they
                // are registered before inflation.
                showLoader.observe(viewLifecycleOwner, Observer { visibility ->
                    view?.findViewById<View>(R.id.loader)?.visibility = visibility
                })
                resendButtonText.observe(viewLifecycleOwner, Observer { text ->
                    view?.findViewById<TextView>(R.id.buttonResend)?.text = text
                })
                resendButtonEnabled.observe(viewLifecycleOwner, Observer { enabled ->
                    view?.findViewById<TextView>(R.id.buttonResend)?.isEnabled = enabled
                })
                showEmailSentToast.observe(viewLifecycleOwner, Observer { show ->
                    if (show) {
                        Toast.makeText(requireContext(), R.string.app_auth_verify_email_sent, Toast.LENGTH_SHORT).show()
                    }
                })
                idpFetchSaTokenError.observe(viewLifecycleOwner, LoaderObserver(3, this@AuthVerifyEmailFragment))
                idpResendEmailError.observe(viewLifecycleOwner, LoaderObserver(3, this@AuthVerifyEmailFragment))

                // Runs after the observers are attached, so the immediate first tick already
                // updates the resend label and disables the button.
                if (timerPending) {
                    triggerTimer()
                    timerPending = false
                }
            }
        }

        return inflater.inflate(R.layout.fragment_auth_verify_email, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.titleText)?.text = viewModel?.titleText
        requireView().findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.descriptionText
        requireView().findViewById<TextView>(R.id.resendText)?.text = viewModel?.resendDescriptionText
        // The view model ignores these taps while the countdown is running.
        requireView().findViewById<TextView>(R.id.buttonResend)?.setOnClickAction {
            viewModel?.resendEmail()
        }

        requireView().findViewById<AnimatedButton>(R.id.buttonContinueToLogin)?.setOnClickAction {
            (activity as? ContinueListener)?.onContinue()
        }
    }
}
