/*
 * Builds the update-password screen and connects it to its view model. onCreateView builds the
 * view model from a factory that takes the application, the shared Volley request queue and
 * resources, then subscribes observers for field errors, the loader, the continue button, success
 * and theme changes. onViewCreated fills the texts and click actions from the view model, and
 * onViewStateRestored attaches the text and focus listeners. The viewModel field is the shared
 * state: if the activity has no application, it stays null. Every later use goes through ?., so
 * the screen stays unbound rather than crashing.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoginForgotPasswordChangeObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import extensions.setOnClickAction

class MoreTabUpdatePasswordFragment : BackableNamedFragment() {

    /**
     * Set only in onCreateView and scoped to this fragment, so it keeps its state across
     * configuration changes while the view is rebuilt.
     */
    internal var viewModel: MoreTabUpdatePasswordViewModel? = null

    override val analyticsName: Analytics.Screen = Analytics.Screen.USER_UPDATE_PASSWORD

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.application?.let {
            val requestQueue = VolleySingleton.getInstance(it).requestQueue
            val factory = LokaliseAwareViewModelFactory(it, requestQueue, resources)
            // Each observer is tied to viewLifecycleOwner, so it is removed when the view is
            // destroyed and registered once more in the next onCreateView, without building up
            // duplicates.
            viewModel = ViewModelProvider(this, factory)[MoreTabUpdatePasswordViewModel::class.java].apply {
                updatePasswordError.observe(viewLifecycleOwner, ChooseCountryObserver(9, this@MoreTabUpdatePasswordFragment))
                // The layout is looked up when a value arrives, not now. LiveData delivers only
                // once the view lifecycle is started, and by then the view inflated at the end of
                // this method exists. A null value clears the error shown under the field.
                oldPasswordFieldError.observe(viewLifecycleOwner) {
                    view?.findViewById<TextInputLayout>(R.id.oldPasswordLayout)?.let { layout ->
                        layout.error = it
                        if (it == null) {
                            layout.requestFocus()
                        }
                    }
                }
                newPasswordFieldError.observe(viewLifecycleOwner) {
                    view?.findViewById<TextInputLayout>(R.id.newPasswordLayout)?.let { layout ->
                        layout.error = it
                        if (it == null) {
                            layout.requestFocus()
                        }
                    }
                }
                confirmNewPasswordFieldError.observe(viewLifecycleOwner) {
                    view?.findViewById<TextInputLayout>(R.id.confirmNewPasswordLayout)?.let { layout ->
                        layout.error = it
                        if (it == null) {
                            layout.requestFocus()
                        }
                    }
                }
                // The value is a count rather than a flag. For example, 2 keeps the loader
                // visible, while 0 or null hides it.
                showLoader.observe(viewLifecycleOwner) { count ->
                    if ((count ?: 0) > 0) loader?.show() else loader?.hide()
                }
                continueButtonEnabled.observe(viewLifecycleOwner, LoginForgotPasswordChangeObserver(2, this@MoreTabUpdatePasswordFragment))
                // The screen navigates back first, then shows the message on this fragment's view.
                // A null message becomes an empty snackbar text.
                updatedPasswordSuccess.observe(viewLifecycleOwner) { updatedPassword ->
                    activity?.onBackPressedDispatcher?.onBackPressed()
                    Snackbar.make(
                        requireView(),
                        updatedPassword.message.orEmpty(),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }
        // HomeActivityViewModel is scoped to the activity, so this screen shares it with the
        // activity. On each configuration change the background colour is resolved again against
        // the activity's current theme.
        ViewModelProvider(requireActivity())[HomeActivityViewModel::class.java].configChanged.observe(viewLifecycleOwner) {
            view?.setBackgroundColor(resources.getColor(R.color.colorBackground, activity?.theme))
        }
        // The container only supplies layout parameters, because attachToRoot is false; the
        // fragment manager adds the returned view.
        return inflater.inflate(R.layout.fragment_more_tab_change_password, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * When the view model is null, every value below is null. That empties the title and button
     * text and clears the hints.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<TextView>(R.id.toolbarTitle)?.text = viewModel?.toolbarTitle
        this.view?.findViewById<TextInputLayout>(R.id.oldPasswordLayout)?.hint = viewModel?.oldPasswordFieldHint
        this.view?.findViewById<TextInputLayout>(R.id.newPasswordLayout)?.hint = viewModel?.newPasswordFieldHint
        this.view?.findViewById<TextInputLayout>(R.id.confirmNewPasswordLayout)?.hint = viewModel?.confirmNewPasswordFieldHint
        this.view?.findViewById<AnimatedButton>(R.id.continueButton)?.text = viewModel?.continueButtonText
        // Both click listeners get this fragment as their argument.
        this.view?.findViewById<ImageButton>(R.id.backButton)?.setOnClickAction(BackButtonClickListener(this))
        this.view?.findViewById<AnimatedButton>(R.id.continueButton)?.setOnClickAction(ContinueButtonClickListener(this))
    }

    /**
     * This runs after the framework has put saved text back into the inputs. The watchers are
     * added only afterwards, so they never see that restored text. To cover it, any non-empty text
     * is pushed through the change listener, followed by a focus-lost call that re-checks the
     * field as if the user had left it. Empty fields are skipped, so a fresh screen shows no
     * errors.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        viewModel?.let {
            view?.findViewById<TextInputEditText>(R.id.oldPasswordInput)?.let { editText ->
                editText.addTextChangedListener(EditableTextWatcher(it.oldPasswordFieldChangeListener))
                editText.text?.takeIf { text -> text.isNotEmpty() }?.let { editable ->
                    it.oldPasswordFieldChangeListener.invoke(editable)
                    it.oldPasswordFieldFocusChangeListener.onFocusChange(editText, false)
                }
                // The focus listener is installed after the manual call, so that call does not run
                // through the field's own listener.
                editText.onFocusChangeListener = it.oldPasswordFieldFocusChangeListener
            }
            view?.findViewById<TextInputEditText>(R.id.newPasswordInput)?.let { editText ->
                editText.addTextChangedListener(EditableTextWatcherCopy(it.newPasswordFieldChangeListener))
                editText.text?.takeIf { text -> text.isNotEmpty() }?.let { editable ->
                    it.newPasswordFieldChangeListener.invoke(editable)
                    it.newPasswordFieldFocusChangeListener.onFocusChange(editText, false)
                }
                editText.onFocusChangeListener = it.newPasswordFieldFocusChangeListener
            }
            view?.findViewById<TextInputEditText>(R.id.confirmNewPasswordInput)?.let { editText ->
                editText.addTextChangedListener(UpdatePasswordTextWatcher(it.confirmNewPasswordFieldChangeListener))
                editText.text?.takeIf { text -> text.isNotEmpty() }?.let { editable ->
                    it.confirmNewPasswordFieldChangeListener.invoke(editable)
                    it.confirmNewPasswordFieldFocusChangeListener.onFocusChange(editText, false)
                }
                editText.onFocusChangeListener = it.confirmNewPasswordFieldFocusChangeListener
                // Only the confirm field gets an editor-action listener, taken from the view
                // model.
                editText.setOnEditorActionListener(it.confirmPasswordFieldEditorActionListener)
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
