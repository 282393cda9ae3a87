/*
 * Runs the sign-in and sign-up flow in one activity by swapping fragments. Each Step value maps to
 * one fragment instance built in onCreate, and SIGNIN and SIGNUP share the entry-choice fragment.
 * Callbacks from the implemented listener interfaces call showStep, which records currentStep. The
 * back handler reads currentStep to pick the previous step or to finish. After authentication,
 * routeAfterAuth stores data and opens either onboarding or the home screen in a fresh task.
 * onCreate also clears the Facebook login state and may show a re-login dialog, depending on
 * intent extras.
 */
package com.mimevik.app.controller.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.ApiErrorDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoginForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.membershipalreadyinuse.AuthMembershipAlreadyInUseFragment
import com.mimevik.app.controller.fragment.auth.registeremail.AuthRegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.FragmentNavigator
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.onboardingSteps
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.facebook.login.LoginManager
import app.shared.SharedUtils

@Suppress("TooManyFunctions")
class AuthActivity : ParentAppCompatActivity(),
    AuthLoginEmailFragment.LoginListener,
    AuthRegisterEmailFragment.Callbacks,
    AuthVerifyEmailFragment.ContinueListener,
    AuthMembershipAlreadyInUseFragment.Listener,
    AuthEntryChoiceFragment.AuthNavigationListener {

    companion object {
        /**
         * This step is shown on creation and is the starting currentStep, so pressing back right
         * away finishes the activity.
         */
        private val DEFAULT_STEP = Step.SIGNUP
    }

    /**
     * Step-to-fragment table, filled in onCreate; showStep returns without doing anything for a
     * step that has no entry here.
     */
    @SuppressLint("UseSparseArrays")
    private val fragments = HashMap<Step, BackableNamedFragment>()

    /**
     * Held in a field so SIGNIN and SIGNUP map to the same instance and onActivityResult can
     * forward results to it.
     */
    private val authEntryFragment = AuthEntryChoiceFragment()

    /**
     * The last step passed to showStep; the back handler branches on it.
     */
    private var currentStep = DEFAULT_STEP

    /**
     * Declared lateinit, so onDestroy checks isInitialized before removing it.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is created enabled, so it consumes every back press. From SIGNIN or SIGNUP
        // it finishes the activity, and the three inner steps go back one level. VERIFY_EMAIL and
        // REGISTER_MEMBERSHIP_ALREADY_IN_USE ignore back and stay where they are.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when (currentStep) {
                    Step.SIGNIN,
                    Step.SIGNUP -> finish()

                    Step.LOGIN_EMAIL -> showStep(Step.SIGNIN, FragmentHistoryManager.Animate.BACKWARD)
                    Step.FORGOT_PASSWORD -> showStep(Step.LOGIN_EMAIL, FragmentHistoryManager.Animate.BACKWARD)
                    Step.REGISTER_EMAIL -> showStep(Step.SIGNUP, FragmentHistoryManager.Animate.BACKWARD)
                    else -> Unit
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        setContentView(R.layout.activity_fragment_only)
        fragments.clear()
        // The map must be filled before showStep below, which finds no fragment otherwise.
        fragments.putAll(
            mapOf(
                Step.SIGNIN to authEntryFragment,
                Step.SIGNUP to authEntryFragment,
                Step.LOGIN_EMAIL to AuthLoginEmailFragment(),
                Step.FORGOT_PASSWORD to LoginForgotPasswordFragment(),
                Step.REGISTER_EMAIL to AuthRegisterEmailFragment(),
                Step.VERIFY_EMAIL to AuthVerifyEmailFragment(),
                Step.REGISTER_MEMBERSHIP_ALREADY_IN_USE to AuthMembershipAlreadyInUseFragment()
            ),
        )
        // Drops any cached Facebook session before the first step appears.
        LoginStateReset.clearLoginState()
        showStep(DEFAULT_STEP, FragmentHistoryManager.Animate.NONE)

        // The two extras are checked independently; if both are true, both dialogs are created and
        // shown.
        val authTokenExpired = intent.getBooleanExtra(
            "authTokenExpired",
            false
        )
        val authTokenError = intent.getBooleanExtra(
            "authTokenError",
            false
        )
        if (authTokenExpired) {
            val errorResponse = VolleyErrorHandler.ApiErrorDialogModel(
                title = getString(R.string.app_relogin_alert_title),
                message = getString(R.string.app_relogin_alert_description)
            )
            val dialog = ApiErrorDialog(this, errorResponse)
            // The dialog is shown without its subtitle view; the ?. call skips this when
            // findViewById finds no such view.
            dialog.findViewById<TextView>(R.id.dialogSubTitle)?.visibility = View.GONE
            dialog.show()
        }
        if (authTokenError) {
            val errorResponse = VolleyErrorHandler.ApiErrorDialogModel(
                title = getString(R.string.app_relogin_alert_title),
                message = getString(R.string.app_error_user_token_refresh_error)
            )
            val dialog = ApiErrorDialog(this, errorResponse)
            dialog.findViewById<TextView>(R.id.dialogSubTitle)?.visibility = View.GONE
            dialog.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::onBackPressedCallback.isInitialized) {
            onBackPressedCallback.remove()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Any intent delivered to an existing instance jumps to the email login step, whatever
        // extras it carries.
        showStep(Step.LOGIN_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are passed on by hand so the entry-choice fragment receives them.
        authEntryFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sets the sign-in or sign-up mode on the shared entry fragment, shows the fragment through
     * FragmentNavigator, and then records the step. Other steps skip the mode setting.
     */
    fun showStep(step: Step, animate: FragmentHistoryManager.Animate) {
        val fragment = fragments[step] ?: return
        when (step) {
            Step.SIGNIN ->
                (fragment as? AuthEntryChoiceFragment)?.run {
                    // Example: showStep(SIGNIN, BACKWARD) calls viewModel.setSignIn(true) when
                    // viewModel is non-null; otherwise it stores signInRequested = true instead.
                    viewModel?.setSignIn(true) ?: run { signInRequested = true }
                }
            Step.SIGNUP ->
                (fragment as? AuthEntryChoiceFragment)?.run {
                    viewModel?.setSignIn(false) ?: run { signInRequested = false }
                }
            else -> Unit
        }
        FragmentNavigator.showFragment(
            this@AuthActivity,
            supportFragmentManager,
            fragment,
            animateRotation = animate
        )
        // Updated only after the fragment is shown, and not at all when the step has no fragment.
        currentStep = step
    }

    enum class Step {
        SIGNIN,
        SIGNUP,
        LOGIN_EMAIL,
        FORGOT_PASSWORD,
        REGISTER_EMAIL,
        VERIFY_EMAIL,
        REGISTER_MEMBERSHIP_ALREADY_IN_USE
    }

    /**
     * These one-line listener callbacks only choose the next step and the animation direction.
     */
    override fun onSignInClick() = showStep(Step.LOGIN_EMAIL, FragmentHistoryManager.Animate.BACKWARD)

    override fun onContinueClick() = showStep(Step.REGISTER_EMAIL, FragmentHistoryManager.Animate.BACKWARD)

    override fun onContinue() = showStep(Step.LOGIN_EMAIL, FragmentHistoryManager.Animate.FORWARD)

    override fun onCancel2() = showStep(Step.SIGNIN, FragmentHistoryManager.Animate.BACKWARD)

    /**
     * Saves the country and starts loadDataWithRetries with no loading bar, an empty block and
     * Int.MAX_VALUE as its last argument. It then shows the login step in the same call.
     */
    override fun onSignInCountry(countryCode: String) {
        SharedUtils.saveValue(this, countryCode, "country_code")
        loadDataWithRetries(null, {}, Int.MAX_VALUE) // the chosen country's settings
        showStep(Step.LOGIN_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

    /**
     * Decides where the user goes after login or after the user is loaded. A non-member whose
     * deletion state is COMPLETED has personal fields nulled and saved, and lands in onboarding. A
     * member also goes to onboarding, as does anyone with pending onboarding steps. Only a
     * non-member with no onboarding steps and no completed deletion reaches HomeActivity.
     */
    private fun routeAfterAuth(model: UserModel) {
        // If Account is the one just deleted, we need to clear the Object User with personal information
        if (model.accountDeletionState == AccountDeletionStateEnum.COMPLETED && !model.isMember) {
            model.apply {
                firstName = null
                lastName = null
                dateOfBirth = null
                phone = null
                emergencyContact = null
                emergencyPhone = null
            }
            // The cleared model is persisted under "user"; in every other case this method saves
            // only the country code.
            SharedUtils.saveValue(this, model, "user")
        }

        // store country code
        SharedUtils.saveValue(this, model.countryCode, "country_code")

        if (model.onboardingSteps().isNotEmpty()) {
            startOnboarding()
        } else {
            if (model.accountDeletionState?.value ==
                AccountDeletionStateEnum.COMPLETED.value && !model.isMember
            ) {
                startOnboarding()
                return
            }
            if (model.isMember) {
                startOnboarding()
                return
            }

            // CLEAR_TASK with NEW_TASK starts Home as the root of a new task and removes this
            // activity and everything beneath it from the back stack.
            val intent = Intent(this, HomeActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            startActivity(intent)
        }
    }

    /**
     * Uses the same task-clearing flags as the home launch, so back from onboarding does not
     * return to authentication.
     */
    private fun startOnboarding() {
        val intent = Intent(this, UserOnboardingActivity::class.java).setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        startActivity(intent)
    }

    override fun onLoginSuccess(user: UserModel) {
        routeAfterAuth(user)
    }

    override fun onSignUpCountry(countryCode: String) {
        SharedUtils.saveValue(this, countryCode, "country_code")
        loadDataWithRetries(null, {}, Int.MAX_VALUE) // the chosen country's settings
        showStep(Step.REGISTER_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

    /**
     * onSuccess sets timerPending to true and onFailure sets it to false. Both show the same
     * verify step afterwards, so the flag is the only difference between them.
     */
    override fun onSuccess() {
        (fragments[Step.VERIFY_EMAIL] as? AuthVerifyEmailFragment)?.timerPending = true
        showStep(Step.VERIFY_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

    override fun onUserLoaded(user: UserModel) {
        routeAfterAuth(user)
    }

    override fun onFailure() {
        (fragments[Step.VERIFY_EMAIL] as? AuthVerifyEmailFragment)?.timerPending = false
        showStep(Step.VERIFY_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

    /**
     * Unlike the sign-in and sign-up country handlers, this one clears user data first and goes
     * straight to HomeActivity in a new task instead of to another auth step.
     */
    override fun onCountryChanged(countryCode: String) {
        clearUserData()
        SharedUtils.saveValue(this, countryCode, "country_code")
        loadDataWithRetries(null, {}, Int.MAX_VALUE) // the chosen country's settings
        val intent = Intent(this, HomeActivity::class.java).setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        startActivity(intent)
    }

    /**
     * Null means this activity reports no analytics screen.
     */
    override val screen: Analytics.Screen? = null

    /**
     * Moves forward to the membership-already-in-use step rather than back.
     */
    override fun onCancel() {
        showStep(Step.REGISTER_MEMBERSHIP_ALREADY_IN_USE, FragmentHistoryManager.Animate.FORWARD)
    }

    override fun onForgotPasswordClick() {
        showStep(Step.FORGOT_PASSWORD, FragmentHistoryManager.Animate.FORWARD)
    }

    /**
     * A stateless object, so clearLoginState needs no activity instance; onCreate calls it before
     * showing the first step.
     */
    object LoginStateReset {
        /**
         * Clears the access token and login state cached by the Facebook Login SDK.
         */
        fun clearLoginState() {
            // clear data from SDK's
            val lm = LoginManager.getInstance()
            lm.logOut()
        }
    }
}
