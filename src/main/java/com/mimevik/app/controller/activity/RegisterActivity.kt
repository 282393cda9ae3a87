/*
 * Runs a multi-screen registration flow inside a single activity. onCreate builds one fragment per
 * Step, keyed by its stepNumber, shows the first step and sets up the shared captcha provider.
 * Each fragment reports user actions through its Listener interface. The matching handler here
 * switches on the action's ordinal and then does one of three things: shows another step, starts
 * another activity, or queues a network request whose success and error listeners receive the
 * fragment and this activity. showStep pushes onto stepHistory and onBackPressed pops it, so
 * currentStep always reflects the top entry. The companion helpers read the fragments map of the
 * activity they are given, so onCreate must have run before they are called.
 */
package com.mimevik.app.controller.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import client.app.core.helper.PermissionHelper
import client.app.core.network.AppComponent
import client.app.core.ui.activity.BaseActivity
import client.app.core.ui.activity.CaptchaRegistrationErrorListener
import client.app.core.ui.activity.CaptchaRegistrationSuccessListener
import client.app.core.ui.activity.CodeVerificationErrorListener
import client.app.core.ui.activity.CodeVerificationSuccessListener
import client.app.core.ui.activity.LocationPermissionCallback
import client.app.core.ui.activity.MemberRegistrationErrorListener
import client.app.core.ui.activity.MemberRegistrationSuccessListener
import client.app.core.ui.activity.MembershipStatus
import client.app.core.ui.activity.RegistrationSubmitErrorListener
import client.app.core.ui.activity.RegistrationSubmitSuccessListener
import client.app.core.ui.activity.RequestCodeErrorListener
import client.app.core.ui.activity.RequestCodeSuccessListener
import client.app.core.ui.activity.UserUpdateErrorListener
import client.app.core.ui.activity.UserUpdateSuccessListener
import client.app.core.ui.fragment.ContentFragment
import client.app.core.ui.fragment.country.ChooseCountryFragment
import client.app.core.ui.fragment.home.tab.HomeTabMainFragment
import client.app.core.ui.fragment.register.ChooseMethodFragment
import client.app.core.ui.fragment.register.ConfirmLocationFragment
import client.app.core.ui.fragment.register.EmailPreferencesFragment
import client.app.core.ui.fragment.register.EnterBirthdateFragment
import client.app.core.ui.fragment.register.EnterCodeFragment
import client.app.core.ui.fragment.register.EnterEmergencyFragment
import client.app.core.ui.fragment.register.EnterNameFragment
import client.app.core.ui.fragment.register.EnterPhoneFragment
import client.app.core.ui.fragment.register.LocationFragment
import client.app.core.ui.fragment.register.MemberNotFoundFragment
import client.app.core.ui.fragment.register.MembershipInUseFragment
import client.app.core.ui.fragment.register.ParqFragment
import client.app.core.ui.fragment.register.RegisterMailFragment
import client.app.core.ui.fragment.register.WelcomeFragment
import client.app.core.ui.support.prefs.ext.Analytics
import client.app.core.util.AppConfig
import client.app.core.util.NavigationConfig
import client.app.core.util.SettingsStore
import client.app.core.util.StringTypeToken
import client.app.core.util.captcha.CaptchaManager
import client.app.core.util.captcha.CaptchaProvider
import client.app.core.util.captcha.FallbackCaptchaProvider
import client.app.core.util.captcha.GmsCaptchaProvider

import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.RegistrationUserUpdateModel
import com.mimevik.app.model.RegistrationUserWithCaptchaModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.countryFromCode

import com.facebook.login.LoginManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight

import java.util.Stack

/**
 * Implements every screen's Listener so each fragment calls back here. Entered data is read back
 * from the fragment instances in the fragments map rather than passed in with the action.
 */
class RegisterActivity : BaseActivity(), WelcomeFragment.Listener, RegisterMailFragment.Listener,
    EnterCodeFragment.Listener, ParqFragment.Listener, LocationFragment.Listener, ConfirmLocationFragment.Listener,
    ChooseCountryFragment.Listener, EnterNameFragment.Listener, MemberNotFoundFragment.Listener,
    MembershipInUseFragment.Listener, ChooseMethodFragment.Listener, EnterBirthdateFragment.Listener,
    EnterEmergencyFragment.Listener, EnterPhoneFragment.Listener, EmailPreferencesFragment.Listener {

    /**
     * Holds one fragment per step, keyed by Step.stepNumber and filled in onCreate. The same
     * instance is reused each time a step is revisited, so its fields keep what was entered
     * earlier.
     */
    @SuppressLint("UseSparseArrays")
    private val fragments = HashMap<Int, ContentFragment>()

    /**
     * Stays null until the country or confirm-location handlers set it. It is exposed to fragments
     * through country().
     */
    private var selectedCountry: CountryModel? = null

    /**
     * Set in onCreate from the MembershipStatus extra and false when that extra is absent. It
     * decides whether a chosen country leads to REGISTER_MAIL or CHOOSE_METHOD, and whether the
     * mail step registers a member or goes through the captcha path.
     */
    private var isMember: Boolean = false

    /**
     * stepNumber is the key into fragments, and the values 0 to 14 are unique. A new step needs a
     * matching pair in onCreate; otherwise showStep falls back to HomeTabMainFragment.
     */
    enum class Step(val stepNumber: Int) {
        CHOOSE_METHOD(0),
        REGISTER_MAIL(1),
        ENTER_CODE(2),
        ENTER_NAME(3),
        ENTER_BIRTHDATE(4),
        ENTER_EMERGENCY(5),
        ENTER_PHONE(6),
        MEMBER_NOT_FOUND(7),
        REGISTER_MEMBERSHIP_ALREADY_IN_USE(8),
        WELCOME(9),
        PARQ(10),
        LOCATION(11),
        CONFIRM_LOCATION(12),
        CHOOSE_COUNTRY(13),
        EMAIL_PREFERENCES(14),
    }

    /**
     * showStep pushes onto this stack and onBackPressed pops it. Because each showStep also adds a
     * fragment back-stack entry, the two stacks grow together.
     */
    private val stepHistory: Stack<Step> = Stack()
    /**
     * Read by firstName, emergencyPhone and the user update sent from the phone step.
     */
    private var registrationUser: RegistrationUserUpdateModel = RegistrationUserUpdateModel()

    /**
     * Stack.peek throws EmptyStackException on an empty stack. That exception is caught here, so
     * an empty history reports LOCATION. onCreate depends on this when no "step" extra is given.
     */
    fun currentStep(): Step {
        var step = Step.LOCATION
        try {
            val t = stepHistory.peek()
            if (t != null) step = t
        } catch (ex: Exception) {
            // empty history: fall back to the location step
        }
        return step
    }

    /**
     * Looks up the reused fragment for the step, lets it prepare, replaces the container content
     * with it, records a back-stack entry and then pushes the step.
     */
    private fun showStep(step: Step, needAnimation: Boolean = true) {
        var fragment = fragments.get(step.stepNumber)
        if (fragment == null) {
            fragment = HomeTabMainFragment()
        }

        // Runs before the transaction is built, so the fragment can update its state before it is
        // attached or re-shown.
        fragment.onBeforeShow()

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The four animations are enter, exit, pop-enter and pop-exit, so back navigation slides
        // the opposite way. onCreate passes false so the first screen appears without sliding.
        if (needAnimation) {
            fragmentTransaction.setCustomAnimations(
                R.anim.slide_left_in,
                R.anim.slide_left_out,
                R.anim.slide_right_in,
                R.anim.slide_right_out
            )
        }
        fragmentTransaction.replace(R.id.fragmentContainer, fragment, fragment.screenTag())
        // The back-stack entry is what super.onBackPressed later pops to return to the previous
        // screen.
        fragmentTransaction.addToBackStack(null)
        // commit throws IllegalStateException when the activity state has already been saved. Here
        // it is only printed, and the step is still pushed below.
        try {
            fragmentTransaction.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        stepHistory.push(step)
    }

    /**
     * CLEAR_TASK together with NEW_TASK removes this activity and the rest of the task, so back
     * from home cannot return to registration.
     */
    private fun goToHome() {
        val intent = Intent(currentActivity(), HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun firstName(): String? {
        return registrationUser.firstName
    }

    /**
     * Taken from the emergency fragment's field, not from registrationUser. Returns "" when the
     * fragment is missing or its field is null.
     */
    override fun emergencyContact(): String {
        val fragment = fragments.get(Step.ENTER_EMERGENCY.stepNumber) as? EnterEmergencyFragment
        if (fragment != null) {
            return fragment.emergencyContact ?: ""
        }
        return ""
    }

    /**
     * A null phone on registrationUser is reported as "".
     */
    override fun emergencyPhone(): String {
        return registrationUser.emergencyPhone ?: ""
    }

    override fun isMemberRegistration(): Boolean {
        return isMember
    }

    override fun country(): CountryModel? {
        return selectedCountry
    }

    companion object {

        /**
         * Does nothing unless the REGISTER_MAIL fragment is in the map. It builds the request from
         * that fragment's membership number and association, the stored country code and the
         * captcha token, which is null when captcha was skipped. It is reached from the welcome,
         * mail and member-not-found screens, so it shows the loading bar on both the mail and
         * welcome fragments and hands both to the listeners.
         */
        @JvmStatic
        fun registerWithCaptcha(activity: RegisterActivity, captcha: String?) {
            val fragment = activity.fragments.get(Step.REGISTER_MAIL.stepNumber) as? RegisterMailFragment
            if (fragment != null) {
                val welcomeFragment = activity.fragments.get(Step.WELCOME.stepNumber) as? WelcomeFragment
                val membershipNumber = fragment.membershipNumber ?: ""
                val association = fragment.association ?: ""

                var country: String? = null

                try {
                    // If the stored country cannot be read, the error is printed and the request
                    // is sent with a null country.
                    country = SettingsStore.read(activity, "country_code", StringTypeToken().type) as? String
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                val model = RegistrationUserWithCaptchaModel(membershipNumber, association, country, captcha)

                fragment.loadingBar()?.show()
                welcomeFragment?.loadingBar()?.show()

                // Requests are tagged with the activity's simple class name, so every request
                // queued from this screen shares one tag on the queue.
                activity.requestQueue().add(
                    AppComponent.instance().authApi().registerWithCaptcha(
                        activity,
                        model,
                        CaptchaRegistrationSuccessListener(fragment, welcomeFragment, activity, captcha),
                        CaptchaRegistrationErrorListener(fragment, welcomeFragment, activity, captcha),
                    ).setTag(RegisterActivity::class.java.simpleName)
                )
            }
        }

        /**
         * Sends the CHOOSE_METHOD fragment's requestBody. onSuccess goes to both the success and
         * the error listener, and nothing is sent if that fragment is missing.
         */
        @JvmStatic
        fun requestCode(activity: RegisterActivity, onSuccess: (String?) -> Unit) {
            val fragment = activity.fragments.get(Step.CHOOSE_METHOD.stepNumber) as? ChooseMethodFragment
            if (fragment != null) {
                fragment.loadingBar()?.show()
                activity.requestQueue().add(
                    AppComponent.instance().authApi().requestVerificationCode(
                        activity,
                        fragment.requestBody,
                        RequestCodeSuccessListener(fragment, activity, onSuccess),
                        RequestCodeErrorListener(fragment, activity, onSuccess),
                    ).setTag(RegisterActivity::class.java.simpleName)
                )
            }
        }

        /**
         * A non-null model is saved under "user", its token under "token" and its country code
         * under "country_code", and then onSuccess runs. A null model shows an internal error
         * message and skips onSuccess.
         */
        @JvmStatic
        fun handleUserResponse(activity: RegisterActivity, model: UserModel?, onSuccess: () -> Unit) {
            if (model != null) {
                Analytics.saveValue(model, activity, "user")
                Analytics.saveValue(model.token, activity, "token")
                Analytics.saveValue(model.countryCode, activity, "country_code")
                onSuccess()
            } else {
                Analytics.makeMessage(activity.currentActivity(), R.string.error_internal).show()
            }
        }

        /**
         * Logs out of the Facebook LoginManager. onCreate calls it, so every registration starts
         * without an earlier Facebook login.
         */
        @JvmStatic
        fun clearSession() {
            LoginManager.getInstance().logOut()
        }

        /**
         * Equals CHOOSE_METHOD.stepNumber.
         */
        @JvmField
        val DEFAULT_STEP = 0

        /**
         * Stores the status under "MembershipStatus", the key onCreate reads back. A status with
         * ordinal 0 makes this a member registration.
         */
        @JvmStatic
        fun createIntent(context: Context, membershipStatus: MembershipStatus): Intent {
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra("MembershipStatus", membershipStatus)
            return intent
        }
    }

    /**
     * Order matters here. The fragments must exist before showStep looks them up, and the captcha
     * provider is set up last so that later action handlers find it in CaptchaManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_only)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // A missing extra, or one that is not a MembershipStatus, leaves isMember false.
        val membershipStatus = intent?.extras?.getSerializable("MembershipStatus") as? MembershipStatus
        if (membershipStatus != null) {
            isMember = membershipStatus.ordinal == 0
        }

        // Replaces the map with fresh instances, one for each of the 15 Step values.
        fragments.clear()
        fragments.putAll(
            listOf(
                Pair(Step.CHOOSE_METHOD.stepNumber, ChooseMethodFragment()),
                Pair(Step.REGISTER_MAIL.stepNumber, RegisterMailFragment()),
                Pair(Step.ENTER_CODE.stepNumber, EnterCodeFragment()),
                Pair(Step.ENTER_NAME.stepNumber, EnterNameFragment()),
                Pair(Step.ENTER_BIRTHDATE.stepNumber, EnterBirthdateFragment()),
                Pair(Step.ENTER_EMERGENCY.stepNumber, EnterEmergencyFragment()),
                Pair(Step.ENTER_PHONE.stepNumber, EnterPhoneFragment()),
                Pair(Step.MEMBER_NOT_FOUND.stepNumber, MemberNotFoundFragment()),
                Pair(Step.REGISTER_MEMBERSHIP_ALREADY_IN_USE.stepNumber, MembershipInUseFragment()),
                Pair(Step.WELCOME.stepNumber, WelcomeFragment()),
                Pair(Step.PARQ.stepNumber, ParqFragment()),
                Pair(Step.LOCATION.stepNumber, LocationFragment()),
                Pair(Step.CONFIRM_LOCATION.stepNumber, ConfirmLocationFragment()),
                Pair(Step.CHOOSE_COUNTRY.stepNumber, ChooseCountryFragment()),
                Pair(Step.EMAIL_PREFERENCES.stepNumber, EmailPreferencesFragment()),
            ).toMap()
        )

        clearSession()

        // Uses the Step passed as the "step" extra if there is one. Otherwise it uses currentStep,
        // which on a new activity with empty history yields LOCATION. No animation is played for
        // this first screen.
        showStep(intent?.extras?.getSerializable("step") as? Step ?: currentStep(), false)

        val activity = currentActivity()

        // The provider lives in CaptchaManager and so outlives this activity. An existing one is
        // reused and initialized only if it is not already.
        val provider = CaptchaManager.provider

        if (provider != null) {
            if (!provider.isInitialized) {
                provider.init(activity)
            }
        } else {
            // pick the captcha implementation depending on Google Play services availability
            val newProvider: CaptchaProvider = if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                    activity,
                    GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                ) == ConnectionResult.SUCCESS
            ) {
                GmsCaptchaProvider(activity.application)
            } else {
                FallbackCaptchaProvider(activity.application)
            }

            newProvider.init(activity)
            CaptchaManager.provider = newProvider
        }
    }

    /**
     * Results are forwarded only to the CHOOSE_METHOD fragment, whatever step is showing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val fragment = fragments.get(Step.CHOOSE_METHOD.stepNumber) as? ContentFragment

        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Ordinal 0 asks for coarse and fine location together, with request code 10000 and the
     * location rationale string, and LocationPermissionCallback is given this activity. Ordinal 1
     * skips location and opens the country list.
     */
    override fun onLocationAction(action: LocationFragment.Action) {
        when (action.ordinal) {
            0 -> {
                PermissionHelper.requestPermissions(
                    currentActivity(),
                    arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"),
                    10000,
                    getString(R.string.request_permission_location),
                    LocationPermissionCallback(this)
                )
            }
            1 -> {
                showStep(Step.CHOOSE_COUNTRY)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Captcha decision, repeated in the mail and member-not-found handlers. With a null provider
     * nothing happens. An uninitialized provider, or captcha disabled in AppConfig, registers with
     * a null token. Otherwise verify runs and registerWithCaptcha receives the token.
     */
    override fun onWelcomeAction(action: WelcomeFragment.Action) {
        when (action.ordinal) {
            0 -> {
                val onCaptchaSuccess: (String?) -> Unit = { captcha -> registerWithCaptcha(this, captcha) }
                val provider = CaptchaManager.provider

                if (provider != null) {
                    if (!provider.isInitialized) {
                        onCaptchaSuccess(null)
                    } else if (AppConfig.current.captchaEnabled) {
                        provider.verify(onCaptchaSuccess)
                    } else {
                        onCaptchaSuccess(null)
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Ordinal 0 goes straight home. Ordinal 1 opens the mail step. Ordinal 2 submits the
     * registration. Ordinal 3 opens LoginActivity while leaving this activity in place.
     */
    override fun onChooseMethodAction(action: ChooseMethodFragment.Action) {
        when (action.ordinal) {
            0 -> {
                var countryCode: String? = null
                try {
                    // The stored country code is read before prepareForHome runs and saved again
                    // through Analytics after it.
                    countryCode = SettingsStore.read(this, "country_code", StringTypeToken().type) as? String
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                prepareForHome()
                Analytics.saveValue(countryCode, currentActivity(), "country_code")
                goToHome()
            }
            1 -> {
                showStep(Step.REGISTER_MAIL)
            }
            // Adds the stored country code to the fragment's request body before submitting. The
            // value is null if there is no current activity or the read fails, and nothing is sent
            // if the fragment is missing.
            2 -> {
                val fragment = fragments.get(Step.CHOOSE_METHOD.stepNumber) as? ChooseMethodFragment

                if (fragment != null) {
                    fragment.loadingBar()?.show()

                    val queue = requestQueue()
                    val api = AppComponent.instance().authApi()
                    val body = fragment.requestBody
                    var countryCode: String? = null
                    val activity = currentActivity()
                    if (activity != null) {
                        try {
                            countryCode = SettingsStore.read(activity, "country_code", StringTypeToken().type) as? String
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    body.addProperty("country_code", countryCode)
                    queue.add(
                        api.submitRegistration(
                            this,
                            body,
                            RegistrationSubmitSuccessListener(fragment, this),
                            RegistrationSubmitErrorListener(fragment, this),
                        ).setTag(RegisterActivity::class.java.simpleName)
                    )
                }
            }
            3 -> {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            else -> throw NoWhenBranchMatchedException()
        }

    }

    /**
     * For members, ordinal 0 sends a member registration built from the mail fragment's fields.
     * For everyone else it takes the captcha path into registerWithCaptcha. Ordinal 1 opens
     * LoginActivity.
     */
    override fun onRegisterMailAction(action: RegisterMailFragment.Action) {
        when (action.ordinal) {
            0 -> {
                if (isMember) {
                    val fragment = fragments.get(Step.REGISTER_MAIL.stepNumber) as? RegisterMailFragment
                    if (fragment != null) {
                        val membershipNumber = fragment.membershipNumber ?: ""
                        val association = fragment.association ?: ""

                        var country: String?
                        try {
                            country = SettingsStore.read(this, "country_code", StringTypeToken().type) as? String
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            country = null
                        }

                        // Only the third argument and the last two are non-null: the stored
                        // country, the membership number and the association.
                        val model = UserModel(
                            null, null, country, null, null, null, null, null, null,
                            membershipNumber, association
                        )

                        fragment.loadingBar()?.show()

                        requestQueue().add(
                            AppComponent.instance().authApi().registerMember(
                                this,
                                model,
                                MemberRegistrationSuccessListener(fragment, model, this),
                                MemberRegistrationErrorListener(fragment, this),
                            ).setTag(RegisterActivity::class.java.simpleName)
                        )
                    }
                } else {
                    val onCaptchaSuccess: (String?) -> Unit = { captcha -> registerWithCaptcha(this, captcha) }
                    val provider = CaptchaManager.provider

                    if (provider != null) {
                        if (!provider.isInitialized) {
                            onCaptchaSuccess(null)
                        } else if (AppConfig.current.captchaEnabled) {
                            provider.verify(onCaptchaSuccess)
                        } else {
                            onCaptchaSuccess(null)
                        }
                    }
                }
            }
            1 -> {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Saves the chosen code under both "country_code" and "registration_country_code", turns it
     * into selectedCountry, clears the fragment's pending flag and notifies onCountryChanged
     * before moving on. Ordinal 1 acts as back, and any other ordinal is ignored instead of
     * throwing.
     */
    override fun onChooseCountryAction(action: ChooseCountryFragment.Action) {
        when (action.ordinal) {
            0 -> {
                val fragment = fragments.get(Step.CHOOSE_COUNTRY.stepNumber) as? ChooseCountryFragment
                if (fragment != null) {
                    Analytics.saveValue(fragment.countryCode, this, "country_code")
                    Analytics.saveValue(fragment.countryCode, this, "registration_country_code")
                    selectedCountry = countryFromCode(fragment.countryCode)
                    fragment.selectionPending = false
                    onCountryChanged()

                    if (isMember) {
                        showStep(Step.REGISTER_MAIL)
                    } else {
                        showStep(Step.CHOOSE_METHOD)
                    }
                }
            }
            1 -> {
                onBackPressed()
            }
        }
    }

    override fun onEmailPreferencesAction(action: EmailPreferencesFragment.Action) {
        when (action.ordinal) {
            0 -> {
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Ordinal 0 switches the code screen into loading and verifies the entered code, sending ""
     * when it is null. Ordinal 1 closes the activity.
     */
    override fun onEnterCodeAction(action: EnterCodeFragment.Action) {
        when (action.ordinal) {
            0 -> {
                val fragment = fragments.get(Step.ENTER_CODE.stepNumber) as? EnterCodeFragment

                if (fragment != null) {
                    fragment.setLoading(true)

                    val queue = requestQueue()
                    val api = AppComponent.instance().authApi()
                    val activity = currentActivity()
                    queue.add(
                        api.verifyCode(
                            activity,
                            fragment.code ?: "",
                            CodeVerificationSuccessListener(fragment, this),
                            CodeVerificationErrorListener(fragment, this),
                        ).setTag(RegisterActivity::class.java.simpleName)
                    )
                }
            }
            1 -> {
                close()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onMembershipInUseAction(action: MembershipInUseFragment.Action) {
        when (action.ordinal) {
            0 -> {
                finish()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Finishing the PARQ step leaves registration for the home screen.
     */
    override fun onParqAction(action: ParqFragment.Action) {
        when (action.ordinal) {
            0 -> {
                goToHome()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Unlike the country list, this saves only "country_code", and it saves null when the fragment
     * has no country. Ordinal 1 sends the user to pick a different country. Other ordinals are
     * ignored.
     */
    override fun onConfirmLocationAction(action: ConfirmLocationFragment.Action) {
        when (action.ordinal) {
            0 -> {
                val fragment = fragments.get(Step.CONFIRM_LOCATION.stepNumber) as? ConfirmLocationFragment
                if (fragment != null) {
                    Analytics.saveValue(fragment.country?.code, this, "country_code")
                    selectedCountry = fragment.country
                    onCountryChanged()

                    if (isMember) {
                        showStep(Step.REGISTER_MAIL)
                    } else {
                        showStep(Step.CHOOSE_METHOD)
                    }
                }
            }
            1 -> {
                showStep(Step.CHOOSE_COUNTRY)
            }
        }
    }

    /**
     * Profile steps run in a fixed chain: name, then birthdate, then emergency contact, then
     * phone.
     */
    override fun onEnterNameAction(action: EnterNameFragment.Action) {
        when (action.ordinal) {
            0 -> {
                showStep(Step.ENTER_BIRTHDATE)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Builds the update entirely from registrationUser, with the first three arguments null, and
     * sends it through the user API. Both listeners receive the phone fragment.
     */
    override fun onEnterPhoneAction(action: EnterPhoneFragment.Action) {
        when (action.ordinal) {
            0 -> {
                val fragment = fragments.get(Step.ENTER_PHONE.stepNumber) as? EnterPhoneFragment
                if (fragment != null) {
                    fragment.loadingBar()?.show()

                    val queue = requestQueue()
                    queue.add(
                        AppComponent.instance().userApi().updateUser(
                            currentActivity(),
                            UserModel(
                                null,
                                null,
                                null,
                                registrationUser.lastName,
                                registrationUser.firstName,
                                registrationUser.phone,
                                registrationUser.dateOfBirth,
                                registrationUser.emergencyContact,
                                registrationUser.emergencyPhone,
                            ),
                            UserUpdateSuccessListener(fragment, this),
                            UserUpdateErrorListener(fragment, this),
                        ).setTag(RegisterActivity::class.java.simpleName)
                    )
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onEnterBirthdateAction(action: EnterBirthdateFragment.Action) {
        when (action.ordinal) {
            0 -> {
                showStep(Step.ENTER_EMERGENCY)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onEnterEmergencyAction(action: EnterEmergencyFragment.Action) {
        when (action.ordinal) {
            0 -> {
                showStep(Step.ENTER_PHONE)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Ordinal 0 ends registration. Ordinal 1 falls back to the captcha registration path using
     * whatever the mail fragment currently holds.
     */
    override fun onMemberNotFoundAction(action: MemberNotFoundFragment.Action) {
        when (action.ordinal) {
            0 -> {
                finish()
            }
            1 -> {
                val onCaptchaSuccess: (String?) -> Unit = { captcha -> registerWithCaptcha(this, captcha) }
                val provider = CaptchaManager.provider

                if (provider != null) {
                    if (!provider.isInitialized) {
                        onCaptchaSuccess(null)
                    } else if (AppConfig.current.captchaEnabled) {
                        provider.verify(onCaptchaSuccess)
                    } else {
                        onCaptchaSuccess(null)
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun H(): NavigationConfig? {
        return null
    }

    /**
     * Back does nothing on ENTER_CODE, PARQ and EMAIL_PREFERENCES. On LOCATION it clears the
     * history and closes. Elsewhere it pops one step and closes if the history is now empty. For
     * example, [LOCATION, CHOOSE_COUNTRY] pops to [LOCATION], and super then pops the fragment
     * transaction back to the location screen. A flow started with the "step" extra set to
     * CHOOSE_METHOD has history [CHOOSE_METHOD], so back empties it and closes.
     */
    override fun onBackPressed() {
        when (currentStep()) {
            Step.ENTER_CODE, Step.PARQ, Step.EMAIL_PREFERENCES -> {
                // back navigation is disabled on these steps
            }
            Step.LOCATION -> {
                stepHistory.clear()
                close()
            }
            else -> {
                stepHistory.pop()
                if (stepHistory.empty()) {
                    close()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }
}
