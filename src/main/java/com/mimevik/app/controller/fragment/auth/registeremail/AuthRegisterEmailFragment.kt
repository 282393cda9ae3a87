/*
 * Shows the email-registration screen and connects it to a view model. onCreateView builds the
 * view model and observes its texts, field error, loader, button state, success and error
 * LiveData. onViewStateRestored attaches listeners that pass the email text, focus changes and
 * keyboard actions back to the view model, and the register button calls doRegister. Request
 * errors arrive in showRequestError, and navigation goes out through the hosting activity's
 * Callbacks. onCreate hands the activity to VerifierHolder before any of this, and doRegister
 * later runs its request inside VerifierHolder.verify.
 */
package com.mimevik.app.controller.fragment.auth.registeremail

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R as LokaliseR
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoginForgotPasswordChangeObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.ErrorClearingTextWatcher
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import extensions.setOnClickAction
import verification.VerifierHolder

class AuthRegisterEmailFragment : BackableNamedFragment() {

    companion object {
        const val DEFAULT = 0
    }

    /**
     * Stays null when the activity or its application is missing in onCreateView. Every use goes
     * through ?., so the texts in onViewCreated are then set to null and clicks do nothing.
     */
    private var viewModel: AuthRegisterEmailViewModel? = null

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.AUTH_REGISTER_EMAIL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when attached to an activity; a null activity skips the initialization.
        this.activity?.let(VerifierHolder::initialize)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        this.activity?.let { registerActivity ->
            registerActivity.application?.let { application ->
                val requestQueue = VolleySingleton.getInstance(application).requestQueue
                // ViewModelProvider keyed on this fragment returns the same instance when the view
                // is recreated. The observers below are re-added for each new view, but they are
                // bound to viewLifecycleOwner, so those for an old view do not pile up.
                val model = ViewModelProvider(
                    this,
                    LokaliseAwareViewModelFactory(application, requestQueue, resources)
                ).get(AuthRegisterEmailViewModel::class.java)

                model.emailFieldError.observe(viewLifecycleOwner, this::setEmailInputError)
                model.showLoader.observe(viewLifecycleOwner, this::showLoader)
                // The continue-button state and the register success go to observer classes from
                // the loginforgotpassword package, each given 1 and this fragment.
                model.continueButtonEnabled.observe(viewLifecycleOwner, LoginForgotPasswordChangeObserver(1, this))

                model.registerSuccess.observe(
                    viewLifecycleOwner,
                    LoaderObserver(1, this)
                )

                model.idpRegisterError.observe(
                    viewLifecycleOwner,
                    this::showRequestError
                )

                // The registration error and idpFetchSaTokenError both feed the same handler. In
                // the view model, idpFetchSaTokenError is canInteractWithIdp.loginErrorsView.
                model.idpFetchSaTokenError.observe(
                    viewLifecycleOwner,
                    this::showRequestError
                )

                this.viewModel = model
            }
        }

        // This runs after the view model is set up, so onViewCreated can already read its strings.
        return inflater.inflate(R.layout.fragment_auth_register_email, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each text comes from strings the view model resolved once at construction.
        requireView().findViewById<TextView?>(R.id.toolbarTitle)
            ?.apply { text = (viewModel?.toolbarTitle) }
        requireView().findViewById<TextView?>(R.id.descriptionText)
            ?.apply { text = (viewModel?.descriptionText) }
        requireView().findViewById<AnimatedButton?>(R.id.registerButton)
            ?.apply { text = (viewModel?.continueButtonText) }
        requireView().findViewById<TextInputLayout?>(R.id.mailLayout)
            ?.apply { hint = (viewModel?.emailFieldHint) }
        // The click only asks the view model to register, and doRegister itself checks whether the
        // button state allows it.
        requireView().findViewById<AnimatedButton?>(R.id.registerButton)?.setOnClickAction {
            viewModel?.doRegister()
        }

        requireView().findViewById<ImageButton?>(R.id.backButton)?.apply {
            setOnClickListener {
                doBack()
            }
        }

        requireView().findViewById<ScrollView?>(LokaliseR.id.scrollView)?.apply {
            AppUtils.configureScrollView(this, false)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // The listeners are attached here because the framework has already restored the field's
        // text by now, so restoring the text fires none of them. A restored non-empty text is
        // therefore pushed to the view model by hand below. The error-clearing watcher is added
        // first, so it runs before the forwarding one on each edit.
        viewModel?.let { model ->

            view?.findViewById<TextInputEditText?>(R.id.mailInput)?.let { mailInput ->
                mailInput.addTextChangedListener(ErrorClearingTextWatcher(mailInput))
                mailInput.addTextChangedListener(InvokingTextWatcher(model.emailFieldChangeListener))
                mailInput.text?.takeIf(Editable::isNotEmpty)?.let {
                    model.emailFieldChangeListener.invoke(it)
                    // Reports a focus loss so the validator treats the restored value the same as
                    // a field the user has just left.
                    model.emailFieldFocusChangeListener.onFocusChange(mailInput, false)
                }
                mailInput.onFocusChangeListener = model.emailFieldFocusChangeListener
                mailInput.setOnEditorActionListener(model.emailFieldEditorActionListener)
            }
        }
    }

    private fun doBack() {
        // A null activity also fails this check and throws, since null is not a Callbacks.
        if (activity !is Callbacks) {
            throw RuntimeException("Activity $activity does not implement AuthRegisterEmailFragment.Callbacks")
        } else {
            (activity as Callbacks).onCancel()
        }
    }

    /**
     * show is the view model's pending-request count. The field stays editable only at exactly 0,
     * so null or any positive count, for example 1 during a request, disables it.
     */
    private fun showLoader(show: Int?) {
        view?.findViewById<TextInputEditText?>(R.id.mailInput)?.isEnabled = show == 0
    }

    private fun setEmailInputError(text: String?) {
        // A null text clears the layout's error.
        view?.findViewById<TextInputLayout?>(R.id.mailLayout)?.error = text
    }

    private fun respondSuccess(success: Boolean) {
        // false is ignored. Only true moves on, and, as in doBack, a host that is not Callbacks
        // throws.
        if (!success) return

        if (activity !is Callbacks) {
            throw RuntimeException("Activity $activity does not implement AuthRegisterEmailFragment.Callbacks")
        } else {
            (activity as Callbacks).onSuccess()
        }
    }

    /**
     * An email that already has an account (409) leads to the membership-in-use screen. Any other
     * error shows the sentence the error handler gives it (a lost connection its own), else its
     * message; one with neither is dropped and leaves any existing field error in place.
     */
    private fun showRequestError(error: VolleyError?) {
        if (error?.networkResponse?.statusCode == 409) {
            (activity as? Callbacks)?.onCancel()
            return
        }
        // The description from VolleyErrorHandler is used before the raw Volley message.
        val safeError = error?.let { VolleyErrorHandler.buildErrorModel(requireContext(), it, IdpApiErrorResponse::class.java)?.description ?: it.message } ?: return
        view?.findViewById<TextInputLayout?>(R.id.mailLayout)?.error = safeError
    }

    /**
     * The hosting activity implements this. doBack and respondSuccess require it and throw
     * otherwise, while showRequestError uses a safe cast.
     */
    interface Callbacks {
        fun onSuccess()
        fun onFailure()
        fun onCancel()
    }
}
