/*
 * Runs the sign-in/sign-up entry screen: a fragment-scoped view model supplies titles, button
 * states, checkbox texts and errors through LiveData observed against the view lifecycle, and
 * clicks and checkbox changes flow back into the view model through small listener classes. Each
 * of the three buttons first opens a country picker, and the picker's listener decides what
 * happens next. The Facebook path starts a login whose result comes back through onActivityResult
 * into callbackManager. viewModel is null until onCreateView has run, and the shown listener
 * classes reach it only through null-safe calls.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import extensions.ViewUtils
import com.mimevik.app.controller.activity.checkout.SwitchingLiveDataObserver
import com.mimevik.app.controller.dialog.SwitchingObserver
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryDialog
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import app.listeners.DispatchingClickListener
import app.listeners.ObserverDispatcher
import observers.FragmentObserver
import com.facebook.internal.CallbackManagerImpl

class AuthEntryChoiceFragment : BackableNamedFragment() {

    /**
     * Callbacks for the host activity; authListener casts the activity to this type, so an
     * activity that does not implement it receives none of these calls.
     */
    interface AuthNavigationListener {
        fun onCountryChanged(countryCode: String)
        fun onSignInCountry(countryCode: String)
        fun onSignUpCountry(countryCode: String)
        fun onLoginSuccess(user: UserModel)
    }

    override val analyticsName = Analytics.Screen.AUTH_ENTRY_CHOICE

    /**
     * Set before the view exists to ask for sign-in mode; onCreateView passes it to
     * setSignIn(true) once the view model exists and then clears it, so a later view creation does
     * not apply it again.
     */
    var signInRequested = false
    var tandcEnabled = true
    var viewModel: AuthEntryChoiceViewModel? = null
    /**
     * Receives the Facebook login activity results forwarded from onActivityResult;
     * FacebookCountryListener registers the view model on it as the login callback.
     */
    val callbackManager = CallbackManagerImpl()

    /**
     * Re-read from the current activity on each access; it is null when the fragment is detached
     * or the activity lacks the interface, and each call through it then does nothing.
     */
    val authListener: AuthNavigationListener?
        get() = activity as? AuthNavigationListener

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the Facebook login result would never reach the callback
        // registered on callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no activity or application, no view model is created and viewModel stays null, but
        // the layout is still inflated.
        activity?.application?.let {
            val requestQueue = VolleySingleton.getInstance(it).requestQueue
            val factory = LokaliseAwareViewModelFactory(it, requestQueue, resources)
            // Scoped to this fragment and built by a factory given the application, the shared
            // Volley request queue and resources, so the same instance comes back for as long as
            // the fragment's ViewModelStore lives.
            val model = ViewModelProvider(this, factory).get(AuthEntryChoiceViewModel::class.java)

            // Every observer is bound to viewLifecycleOwner, so it stops receiving updates when
            // the view is destroyed and is registered again on the next onCreateView.
            model.showLoader.observe(viewLifecycleOwner, ObserverDispatcher(5, this))
            model.titleText.observe(viewLifecycleOwner, AuthEntryChoiceObserver(0, this))
            model.buttonFacebookVisibility
                    .observe(viewLifecycleOwner, SwitchingObserver(2, this))
            model.buttonFacebookModel
                    .observe(viewLifecycleOwner, AuthEntryChoiceObserver(1, this))
            model.buttonEmailCopy.observe(viewLifecycleOwner, FragmentObserver(4, this))
            model.switchPageModel
                    .observe(viewLifecycleOwner, AuthEntryChoiceObserver(2, this))
            model.tandcModel
                    .observe(viewLifecycleOwner, AuthEntryChoiceObserver(3, this))
            model.parqModel
                    .observe(viewLifecycleOwner, SwitchingLiveDataObserver(3, this))
            model.buttonsEnabled
                    .observe(viewLifecycleOwner, ChooseCountryObserver(2, this))
            model.idpFacebookLoginError
                    .observe(viewLifecycleOwner, com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher(this, 2))
            model.facebookSdkError
                    .observe(viewLifecycleOwner, AuthEntryChoiceObserver(4, this))
            model.loadUserDataError
                    .observe(viewLifecycleOwner, AuthEntryChoiceObserver(5, this))
            model.facebookLoginSuccess
                    .observe(viewLifecycleOwner, LoaderObserver(2, this))
            // Apply a pending sign-in request once
            if (signInRequested) {
                model.setSignIn(true)
                signInRequested = false
            }
            // Assigned last, after all observers are attached and any pending sign-in is applied.
            viewModel = model
        }
        return inflater.inflate(R.layout.fragment_auth_entry_choice, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The two checkboxes and the switch text view are looked up without null checks, so the
        // layout must contain them; the three buttons are wired only if present.
        view.findViewById<CheckBox>(R.id.checkboxTandc)
                .setOnCheckedChangeListener(TandcCheckedListener(this@AuthEntryChoiceFragment))
        view.findViewById<CheckBox>(R.id.checkboxParq)
                .setOnCheckedChangeListener(ParqCheckedListener(this@AuthEntryChoiceFragment))
        // Skip only reports the chosen country, while the email button's listener picks sign-up or
        // sign-in from the view model's current mode.
        view.findViewById<AnimatedButton>(R.id.buttonSkip)?.let { button ->
            ViewUtils.setOnClickAction(button) {
                activity?.let {
                    ChooseCountryDialog(it, CountryCodeSignInListener(this@AuthEntryChoiceFragment)) { trackScreen() }.show()
                }
            }
        }
        view.findViewById<AnimatedButton>(R.id.buttonEmail)?.let { button ->
            ViewUtils.setOnClickAction(button) {
                activity?.let {
                    ChooseCountryDialog(it, CountryCodeSignUpListener(this@AuthEntryChoiceFragment)) { trackScreen() }.show()
                }
            }
        }
        // Facebook also asks for a country first; its listener saves it and then starts the
        // Facebook login.
        view.findViewById<AnimatedButton>(R.id.buttonFacebook)?.let { button ->
            ViewUtils.setOnClickAction(button) {
                activity?.let { activity ->
                    ChooseCountryDialog(activity, FacebookCountryListener(this@AuthEntryChoiceFragment, activity)) { trackScreen() }.show()
                }
            }
        }
        view.findViewById<TextView>(R.id.switchTextview)
                .setOnClickListener(DispatchingClickListener(4, this@AuthEntryChoiceFragment))
    }

    companion object {
        const val defaultValue = 0

        /**
         * A null model hides the whole parq row. Otherwise the row is shown and its text is set
         * from fullText. Only a non-null link makes clickableText tappable, opening the link with
         * ACTION_VIEW through startActivitySafely. The click handler reads fragment.activity at
         * click time, so a click after detaching does nothing.
         */
        @JvmStatic
        fun bindParqText(fragment: AuthEntryChoiceFragment, model: SpannableTextModel?) {
            if (model == null) {
                fragment.view?.findViewById<LinearLayout>(R.id.checkboxContainerParq)?.visibility = View.GONE
            } else {
                fragment.view?.findViewById<LinearLayout>(R.id.checkboxContainerParq)?.visibility = View.VISIBLE
                fragment.view?.findViewById<TextView>(R.id.tvCheckBoxTextParq)?.let {
                    val spannableString = SpannableString(model.fullText)
                    if (model.link != null) {
                        AppUtils.setClickableSpan(
                                spannableString, model.clickableText, fragment.requireView().findViewById(R.id.tvCheckBoxTextParq)) {
                            fragment.activity?.let {
                                AppUtils.startActivitySafely(it, Intent(Intent.ACTION_VIEW, Uri.parse(model.link)))
                            }
                        }
                    }

                    it.text = spannableString
                }
            }
        }

        /**
         * Same flow as bindParqText, applied to the tandc container and text view.
         */
        @JvmStatic
        fun bindTandcText(fragment: AuthEntryChoiceFragment, model: SpannableTextModel?) {
            if (model == null) {
                fragment.view?.findViewById<LinearLayout>(R.id.checkboxContainerTandc)?.visibility = View.GONE
            } else {
                fragment.view?.findViewById<LinearLayout>(R.id.checkboxContainerTandc)?.visibility = View.VISIBLE
                fragment.view?.findViewById<TextView>(R.id.tvCheckBoxTextTandc)?.let {
                    val spannableString = SpannableString(model.fullText)
                    if (model.link != null) {
                        AppUtils.setClickableSpan(
                                spannableString, model.clickableText, fragment.requireView().findViewById(R.id.tvCheckBoxTextTandc)) {
                            fragment.activity?.let {
                                AppUtils.startActivitySafely(it, Intent(Intent.ACTION_VIEW, Uri.parse(model.link)))
                            }
                        }
                    }

                    it.text = spannableString
                }
            }
        }
    }
}
