/*
 * Builds the forgot-password screen in three steps. onCreateView gets the fragment-scoped view
 * model and subscribes observers to its error, loader, button-text, button-state and toast
 * LiveData. onViewCreated fills the title, description and email hint from that model and wires
 * the back and reset buttons. onViewStateRestored then attaches the email field's listeners. The
 * order matters: the model must exist before onViewCreated reads its texts, and the email
 * listeners are attached only after any saved text is back. If the activity or its application is
 * missing, the model stays null and every later step that uses it is skipped.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.ErrorClearingTextWatcher
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.listeners.ObserverDispatcher
import extensions.setOnClickAction

class LoginForgotPasswordFragment : BackableNamedFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.AUTH_FORGOT_PASSWORD
    /**
     * Null until onCreateView runs with an attached activity, so every use goes through a safe
     * call.
     */
    var viewModel: AuthForgotPasswordViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.application?.let {
            val requestQueue = VolleySingleton.getInstance(it).requestQueue
            // A ViewModelProvider tied to this fragment returns the same model after a
            // configuration change. The factory is used only when no model exists yet.
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    it,
                    requestQueue,
                    resources
                )
            )[AuthForgotPasswordViewModel::class.java].apply {
                // These observers follow the view lifecycle. They are removed when the view is
                // destroyed and added again on the next onCreateView, so they do not pile up.
                emailFieldError.observe(
                    viewLifecycleOwner,
                    ChooseCountryObserver(1, this@LoginForgotPasswordFragment)
                )
                // Both identity-provider errors, here and below, go to the same observer class
                // with the same id.
                idpResetPasswordError.observe(
                    viewLifecycleOwner,
                    ForgotPasswordObserver(1, this@LoginForgotPasswordFragment)
                )
                idpFetchSaTokenError.observe(
                    viewLifecycleOwner,
                    ForgotPasswordObserver(1, this@LoginForgotPasswordFragment)
                )
                showLoader.observe(
                    viewLifecycleOwner,
                    ObserverDispatcher(3, this@LoginForgotPasswordFragment)
                )
                resetButtonText.observe(
                    viewLifecycleOwner,
                    ForgotPasswordObserver(0, this@LoginForgotPasswordFragment)
                )
                resetButtonEnabled.observe(
                    viewLifecycleOwner,
                    LoginForgotPasswordChangeObserver(0, this@LoginForgotPasswordFragment)
                )
                // LoaderObserver branch 0 shows the success toast for any emitted value.
                showEmailSentToast.observe(
                    viewLifecycleOwner,
                    LoaderObserver(0, owner = this@LoginForgotPasswordFragment)
                )
            }
        }
        return inflater.inflate(R.layout.fragment_auth_forgot_password, container, false)
    }

    /**
     * Only defers to the base class, since the observers above detach with the view lifecycle.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the model is null, the title, description and hint are set to null.
        requireView().findViewById<TextView?>(R.id.toolbarTitle)?.text = viewModel?.titleText
        requireView().findViewById<TextView?>(R.id.descriptionText)?.text =
            viewModel?.descriptionText
        requireView().findViewById<TextInputLayout?>(R.id.mailLayout)?.hint =
            viewModel?.emailFieldHint

        requireView().findViewById<ScrollView?>(com.mimevik.app.fitnessfirst.R.id.scrollView)?.let {
            AppUtils.configureScrollView(it, false)
        }
        requireView().findViewById<ImageButton>(R.id.backButton)?.setOnClickAction(
            AuthForgotPasswordBackClickListener(this)
        )
        requireView().findViewById<AnimatedButton?>(R.id.resetButton)?.apply {
            setOnClickAction(
                AuthForgotPasswordResetClickListener(
                    this@LoginForgotPasswordFragment
                )
            )
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after the framework restores the field's saved text, so watchers added here do not
        // fire for that restore. Each new view gets its own watchers.
        viewModel?.apply {
            requireView().findViewById<TextInputEditText?>(R.id.mailInput)?.let {
                // set listeners on editText
                it.addTextChangedListener(ErrorClearingTextWatcher(it))
                it.addTextChangedListener(EmailFieldTextWatcher(emailFieldChangeListener))

                // pass any text already in the field to the listeners
                it.text?.takeIf(CharSequence::isNotEmpty)?.let { text ->
                    emailFieldChangeListener(text)
                    // Calling the focus listener with false mimics the field losing focus, so
                    // restored text gets the same handling as text typed and then left. An empty
                    // field skips both calls.
                    emailFieldFocusChangeListener.onFocusChange(it, false)
                }
                // The focus listener is installed only after the manual call, so the restored text
                // is handled once here and not again.
                it.onFocusChangeListener = emailFieldFocusChangeListener
                it.setOnEditorActionListener(emailFieldEditorActionListener)
            }
        }
    }
}
