/*
 * Runs the email and password sign-in screen: it builds a fragment-scoped view model, binds its
 * texts to the layout, feeds field edits, focus and editor actions to it, and reacts to its
 * LiveData by showing field errors, disabling the page while loads run, raising alerts, opening a
 * membership chooser and handing the signed-in user to the host activity. Order matters:
 * onCreateView sets viewModel before onViewCreated and onViewStateRestored read it, and if the
 * activity or application is missing, viewModel stays null and every later view model call is
 * skipped.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.os.Bundle
import com.android.volley.VolleyError
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.dialog.ChooseMembershipDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.ErrorClearingTextWatcher
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import verification.VerifierHolder
import extensions.ViewUtils

class AuthLoginEmailFragment: BackableNamedFragment() {
    override val analyticsName: Analytics.Screen = Analytics.Screen.AUTH_LOGIN_EMAIL

    /**
     * Callbacks the host activity is expected to implement; each call site casts with as?, so a
     * host without this interface simply gets no callbacks.
     */
    interface LoginListener {
        fun onUserLoaded(userModel: UserModel)
        fun onCancel2()
        fun onForgotPasswordClick()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Public so MembershipChoiceListener can reach it; null until onCreateView finds an activity
     * and application.
     */
    var viewModel: AuthLoginEmailViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let { activity ->
            VerifierHolder.initialize(activity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.let { activity ->
            activity.application?.let { application ->
                val requestQueue =
                        VolleySingleton.getInstance(application).requestQueue
                val factory =
                    LokaliseAwareViewModelFactory(
                        application,
                        requestQueue,
                        resources
                    )
                // ViewModelProvider scoped to this fragment returns the same instance after a
                // configuration change, and observers tied to viewLifecycleOwner are dropped when
                // the view is destroyed, so registering again on each onCreateView does not stack
                // observers.
                viewModel = ViewModelProvider(this, factory)[AuthLoginEmailViewModel::class.java].apply {
                    // The page is usable only when the loader count is exactly 0; for example, a
                    // count of 2 or a null value disables it.
                    showLoader.observe(viewLifecycleOwner, this@AuthLoginEmailFragment::onPageLoaderVisibilityChanged)
                    loginButtonEnabled.observe(viewLifecycleOwner) { }
                    emailFieldError.observe(viewLifecycleOwner, this@AuthLoginEmailFragment::onEmailFieldErrorTextChanged)
                    passwordFieldError.observe(viewLifecycleOwner, this@AuthLoginEmailFragment::onPasswordFieldErrorTextChanged)
                    // Null values are ignored, so only a real user reaches the host's
                    // onUserLoaded.
                    loginSuccess.observe(viewLifecycleOwner) { user ->
                        user?.let { (this@AuthLoginEmailFragment.activity as? LoginListener)?.onUserLoaded(it) }
                    }
                    idpLoginError.observe(viewLifecycleOwner) {
                        activity?.let { activity ->
                            AppUtils.showAlert(activity, it)
                        }
                    }
                    // The emitted value is not read; any emission opens the chooser.
                    multipleMembershipRequestCode.observe(viewLifecycleOwner) {
                        showChooseMembershipDialog()
                    }
                    idpFetchSaTokenError.observe(viewLifecycleOwner) {
                        activity?.let { activity ->
                            AppUtils.showAlert(activity, it)
                        }
                    }
                    loadUserDataError.observe(viewLifecycleOwner,
                        ObserverDispatcher(this@AuthLoginEmailFragment, 0)
                    )
                }
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_auth_login_email, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            // If viewModel is null, these setters receive null and leave the texts and hints
            // blank.
            findViewById<TextView>(R.id.toolbarTitle)?.text = viewModel?.toolbarTitle
            findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.descriptionText
            findViewById<TextInputLayout>(R.id.mailLayout)?.hint = viewModel?.emailFieldHint
            findViewById<TextInputLayout>(R.id.passwordLayout)?.hint = viewModel?.passwordFieldHint
            findViewById<ImageButton>(R.id.backButton)?.setOnClickListener { onBackButtonClicked() }
            findViewById<ScrollView>(com.mimevik.app.fitnessfirst.R.id.scrollView)?.let { AppUtils.configureScrollView(it, false) }
            findViewById<AnimatedButton>(R.id.loginButton)?.text = viewModel?.loginButtonText
            findViewById<AnimatedButton>(R.id.loginButton)?.let { button ->
                ViewUtils.setOnClickAction(button) {
                    onLoginButtonClicked()
                }
            }
            findViewById<AnimatedButton>(R.id.forgotPasswordButton)?.text = viewModel?.forgotPasswordButtonText
            findViewById<AnimatedButton>(R.id.forgotPasswordButton)?.let { button ->
                ViewUtils.setOnClickAction(button) {
                    onForgotPasswordButtonClicked()
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Watchers are added after super has restored the fields, so restored text never reaches
        // them; the non-empty checks below push that text to the view model by hand.
        viewModel?.let { viewModel ->
            view?.findViewById<TextInputEditText>(R.id.mailInput)?.let { mailInput ->
                mailInput.addTextChangedListener(ErrorClearingTextWatcher(mailInput))
                mailInput.addTextChangedListener(EmailFieldTextWatcher(viewModel.emailFieldChangeListener))
                mailInput.text?.takeIf { it.isNotEmpty() }?.let { editable ->
                    viewModel.let {
                        it.emailFieldChangeListener(editable)
                        // Reports the field as not focused, as leaving it would, so the restored
                        // value is handled like finished input.
                        it.emailFieldFocusChangeListener.onFocusChange(mailInput, false)
                    }
                }
                // Set only after the manual call above, so attaching it does not trigger an extra
                // focus event.
                mailInput.onFocusChangeListener = viewModel.emailFieldFocusChangeListener
            }
            view?.findViewById<TextInputEditText>(R.id.passwordInput)?.let { passwordInput ->
                passwordInput.addTextChangedListener(PasswordFieldTextWatcher(viewModel.passwordFieldChangeListener))
                // An empty or null field skips the manual push, leaving the view model's state
                // untouched.
                passwordInput.text?.takeIf { it.isNotEmpty() }?.let { editable ->
                    viewModel.let {
                        it.passwordFieldChangeListener(editable)
                        it.passwordFieldFocusChangeListener.onFocusChange(passwordInput, false)
                    }
                }
                passwordInput.onFocusChangeListener = viewModel.passwordFieldFocusChangeListener
                // The keyboard action on the password field is handled by the view model, for
                // example to start login without pressing the button.
                passwordInput.setOnEditorActionListener(viewModel.passwordFieldEditorActionListener)
            }
        }
    }

    private fun showChooseMembershipDialog() {
        // Picks go through MembershipChoiceListener to the view model; the trailing lambda calls
        // onCancel2 on the host when the dialog invokes it. Nothing is shown if the fragment has
        // no activity.
        activity?.let { activity ->
            ChooseMembershipDialog(activity, this, MembershipChoiceListener(this)) {
                (this@AuthLoginEmailFragment.activity as? LoginListener)?.onCancel2()
            }.show()
        }
    }

    /* VIEW EVENTS */

    private fun onEmailFieldErrorTextChanged(errorText: String?) {
        // A null errorText clears the error shown under the email field.
        view?.findViewById<TextInputLayout>(R.id.mailLayout)?.error = errorText
    }

    private fun onPasswordFieldErrorTextChanged(errorText: String?) {
        view?.findViewById<TextInputLayout>(R.id.passwordLayout)?.error = errorText
    }

    /**
     * The host activity shows the forgot-password step.
     */
    private fun onForgotPasswordButtonClicked() {
        (activity as? LoginListener)?.onForgotPasswordClick()
    }

    /**
     * Back goes through the activity, which returns to the sign-in choice.
     */
    private fun onBackButtonClicked() {
        // Using the dispatcher lets any registered back callbacks run before the default back
        // handling.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun onLoginButtonClicked() {
        // With no view model the click does nothing.
        viewModel?.let { viewModel ->
            viewModel.login()
        }
    }

    private fun onPageLoaderVisibilityChanged(loaderCount: Int?) {
        // requireView is safe here only because the observer is bound to viewLifecycleOwner, so it
        // fires while the view exists.
        AppUtils.enableView(requireView(), loaderCount == 0)
    }
}
