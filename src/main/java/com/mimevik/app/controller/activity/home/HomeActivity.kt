/*
 * Hosts the bottom-navigation home screen and keeps a separate fragment back stack for each tab
 * through one FragmentHistoryManagerWithHomeTabs. onCreate wires back handling, the view model and
 * notification identity, then either finishes setup once a stored country code exists or clears
 * user data and restarts at AuthActivity. The current tab is written to the "tab" key in
 * onSaveInstanceState and read back in onCreate. Network calls go through requestQueue, tagged
 * "HomeActivity", which runs only between onStart and onStop. The live-action notification
 * receiver is registered only between onResume and onPause.
 */
package com.mimevik.app.controller.activity.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings

import androidx.activity.OnBackPressedCallback
import androidx.core.view.m2
import androidx.core.view.ViewCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import classes.ClassesListFragment
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.ErrorDispatcher
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.dialog.AcceptTandCsDialog
import com.mimevik.app.controller.dialog.DialogWithOKButton
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.manager.FragmentNavigator
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.clubFromClubId
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.reflect.TypeToken
import inbox.MobileInbox
import storage.StorageHolder

import io.castled.android.notifications.CastledNotifications

import java.lang.reflect.Type
import java.util.EmptyStackException
import java.util.Locale

class HomeActivity : ParentAppCompatActivity() {
    /**
     * Stays null when application is null in onCreate, so callers use safe calls.
     */
    var viewModel: HomeActivityViewModel? = null

    /**
     * Assigned in onCreate before being registered with onBackPressedDispatcher.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * One instance per activity, also exposed through fragmentHistoryManager, so tab state and
     * per-tab back stacks live here.
     */
    val historyManager = FragmentHistoryManagerWithHomeTabs()

    override val fragmentHistoryManager: FragmentHistoryManager
        get() = historyManager

    /**
     * Null screen value for this activity.
     */
    override val screen: Analytics.Screen?
        get() = null

    /**
     * Non-null means a terms dialog is already held, which makes checkNewTermsAndConditions skip
     * the server check; TermsDeclineCallback resets it.
     */
    var termsDialog: AcceptTandCsDialog? = null

    /**
     * Runs next at once when there is no bearer header or a terms dialog already exists; otherwise
     * next is handed to both dispatchers of a verify-terms request.
     */
    fun checkNewTermsAndConditions(next: () -> Unit) {
        if (WebServiceManager.getBearerHeader(this) == null) {
            next()
            return
        }
        if (termsDialog != null) {
            next()
            return
        }
        requestQueue.add(
            WebServiceManager.getApis().getTermsApi()
                .buildVerifyTermsRequest(this, HomeResponseDispatcher(0, this, next), ErrorDispatcher(1, next))
                .apply { setTag("HomeActivity") }
        )
    }

    /**
     * Opens ClassesListFragment, then passes a bundle whose "source" entry may be null.
     */
    fun goToPenalty(source: String?) {
        val fragmentManager = supportFragmentManager
        FragmentNavigator.showFragment(
            this,
            fragmentManager,
            ClassesListFragment()
        )

        val bundle = Bundle().apply {
            putString("source", source)
        }
        m2.h0(this, "app_event_go_to_penalty", bundle)
    }

    /**
     * Reopens a tab from its saved state when possible, otherwise from a fresh root fragment.
     */
    fun navigateToTab(tabToNavigateTo: FragmentHistoryManager.FragmentTab) {
        val historyManager = historyManager as? FragmentHistoryManagerWithHomeTabs ?: return

        val fragmentManager = supportFragmentManager

        // Check the back stack of the tab we're navigating to
        val fragmentTag = try {
            // The top of the tab's stack is a saved-state tag; an empty stack gives null rather
            // than an exception.
            historyManager.backStacks[tabToNavigateTo]?.peek() as String?
        } catch (e: EmptyStackException) {
            null
        }
        // Missing tags, failed restores and wrong types all fall back to a new instance of the
        // tab's root class, which needs a no-argument constructor.
        val existingFragment = fragmentTag
            ?.let { savedTag ->
                try {
                    fragmentManager.getFragment(historyManager.savedStates, savedTag) as? BackableNamedFragment
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } ?: tabToNavigateTo.getRootClass().java.getDeclaredConstructor().newInstance() as BackableNamedFragment

        // If the destination already exists in the tab stack, show that. Otherwise, add a new fragment
        historyManager.navigateTo(
            fragmentManager,
            existingFragment,
            FragmentHistoryManager.Animate.FORWARD,
            tabToNavigateTo,
            true
        )

        // Records the destination tab so back handling and onSaveInstanceState see it.
        historyManager.currentTab = tabToNavigateTo

        // clean up after this fragment is restored - since it will
        // be part of the navigation history. So we can remove the saved-state
        // fragment of the backstack.
        try {
            (historyManager.backStacks[tabToNavigateTo]?.pop() as String?)
                ?.let { poppedTag -> historyManager.savedStates.remove(poppedTag) }
        } catch (e: EmptyStackException) {
            // nothing left to clean up
        }
    }

    /**
     * Updates the bottom bar, then navigates directly only when the tab is re-requested.
     */
    fun selectTab(
        tab: FragmentHistoryManager.FragmentTab,
        navigateIfCurrent: Boolean,
    ) {
        // Read before the change so the comparison below sees the previous selection.
        val currentSelectedId = findViewById<BottomNavigationView?>(R.id.bottomNavBar)?.selectedItemId

        findViewById<BottomNavigationView?>(R.id.bottomNavBar)?.selectedItemId = tab.getNavigationId()

        if (!navigateIfCurrent) return
        val newSelectedId = tab.getNavigationId()
        // A missing bar or a different tab returns here; for example, asking for HOME while HOME
        // is already selected, with navigateIfCurrent true, reaches navigateToTab.
        if (currentSelectedId == null || newSelectedId != currentSelectedId) return

        navigateToTab(tab)
    }

    /**
     * Runs the live action carried by a local broadcast, using this activity as its context.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Intents without a parseable action or live action are ignored.
            if (intent == null) return

            val firebaseNotification = FirebaseNotification(intent)
            val action = firebaseNotification.toAction() ?: return
            val liveAction = action.liveAction ?: return

            liveAction.execute(this@HomeActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Back first goes to handleBackNavigation; if that reports nothing was handled, the
        // activity finishes.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val backHandler = object : FragmentHistoryManager.BackHandler {
                    override fun superBackPressed(): Boolean {
                        // On HOME, this reports false; any other tab switches the bar to HOME
                        // without forcing navigation and reports true.
                        if (historyManager.currentTab == FragmentHistoryManagerWithHomeTabs.Tab.HOME) {
                            return false
                        }
                        selectTab(FragmentHistoryManagerWithHomeTabs.Tab.HOME, navigateIfCurrent = false)
                        return true
                    }
                }
                val fragmentManager = supportFragmentManager
                if (!handleBackNavigation(fragmentManager, backHandler, false)) {
                    finish()
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Factory gets the shared Volley queue and resources, so the view model is built with
        // those dependencies.
        application?.let { application ->
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
                )
            ).get(HomeActivityViewModel::class.java)
        }

        FeatureFlagManager.initialize(application)

        val storedUser = UserStorage.loadUser(this)
        val memberFirstId = storedUser?.membership?.memberFirstId
        val castledUserToken = storedUser?.membership?.castledUserToken
        // The notifications user id is set only when both the member id and the token are stored.
        if (memberFirstId != null && castledUserToken != null) {
            CastledNotifications.setUserId(
                application,
                memberFirstId.toString(),
                castledUserToken,
            )
        }

        // Extra lets a launching intent open the mobile inbox straight away.
        if (intent.getBooleanExtra("SHOW_MOBILE_INBOX", false)) {
            MobileInbox.show(this)
        }


        // Finishes setup once a country code exists: analytics identity, messaging token, insets,
        // tab listeners and the initial tab.
        fun onCountryKnown(countryCode: String) {
            val user = UserStorage.loadUser(this)
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            if (user != null) {
                firebaseAnalytics.setUserId(user.uid)
                firebaseAnalytics.setUserProperty("current_country_code", user.countryCode)

                // Any failure reading the stored registration country is logged and treated as
                // absent, so that property is then not set.
                val registrationCountry: String? = try {
                    val type: Type = object : TypeToken<String>() {}.type
                    StorageHolder.loadValue(this, "registration_country_code", type) as? String
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (registrationCountry != null) {
                    firebaseAnalytics.setUserProperty("registration_country", registrationCountry)
                }

                firebaseAnalytics.setUserProperty("mobile_id", user.id.toString())

                // Marketing flags map true to "Y", false to "n" and null to "Unknown".
                val marketingFromBrand = user.preferences?.marketingFromBrand
                firebaseAnalytics.setUserProperty(
                    "marketing_preference",
                    when (marketingFromBrand) {
                        true -> "Y"
                        false -> "n"
                        else -> "Unknown"
                    }
                )

                val marketingThirdParty = user.preferences?.marketingThirdParty
                firebaseAnalytics.setUserProperty(
                    "marketing_third",
                    when (marketingThirdParty) {
                        true -> "Y"
                        false -> "n"
                        else -> "Unknown"
                    }
                )

                val membership = user.membership
                if (membership != null) {
                    firebaseAnalytics.setUserProperty("customer_status", "Member")
                    firebaseAnalytics.setUserProperty("membership_level", membership.subscriptionLevel)
                    firebaseAnalytics.setUserProperty("membership_country_code", membership.countryCode)
                    // Checked in order, so active=true with inArrears=true gives "Active";
                    // active=false with inArrears=true gives "Arrears".
                    val membershipStatus = when {
                        membership.active == true -> "Active"
                        membership.inArrears == true -> "Arrears"
                        else -> "Unknown"
                    }
                    firebaseAnalytics.setUserProperty("membership_status", membershipStatus)
                    // Club name is set only when clubId exists and clubFromClubId finds a club for
                    // it.
                    membership.clubId?.let { clubId ->
                        clubFromClubId(clubId.toInt())?.let { club ->
                            firebaseAnalytics.setUserProperty("membership_club_name", club.analyticsName())
                        }
                    }
                } else {
                    firebaseAnalytics.setUserProperty("customer_status", "Non-member")
                }
            } else {
                // Users without a stored user get "Skip " plus the device's Android ID as their
                // analytics id.
                firebaseAnalytics.setUserId("Skip " + Settings.Secure.getString(contentResolver, "android_id"))
                firebaseAnalytics.setUserProperty("current_country_code", UserStorage.loadCountryCode(this))
                firebaseAnalytics.setUserProperty("customer_status", "Skip")
            }
            // Locale.ROOT keeps upper-casing the same whatever the device locale.
            firebaseAnalytics.setUserProperty("brand_code", getString(R.string.brand).uppercase(Locale.ROOT))

            FirebaseMessaging.getInstance().token
                .addOnSuccessListener(SessionSuccessListener(this))

            // set an OnApplyWindowInsetsListener on the navigation bar
            findViewById<BottomNavigationView?>(R.id.bottomNavBar)?.let { view ->
                ViewCompat.setOnApplyWindowInsetsListener(view, NavigationBarInsetsListener())
            }

            // Determine initial tab from savedInstanceState, then Intent, then Home tab
            val initialTab = savedInstanceState
                ?.let { AppUtils.getSerializableCompat(it, "tab", FragmentHistoryManager.FragmentTab::class.java) }
                ?: this@HomeActivity.intent?.extras
                    ?.let { AppUtils.getSerializableCompat(it, "tab", FragmentHistoryManager.FragmentTab::class.java) }
                    ?.also { this@HomeActivity.intent?.removeExtra("tab") }
                ?: FragmentHistoryManagerWithHomeTabs.Tab.HOME

            // Listeners are attached before selectTab below, so the programmatic selection reaches
            // them. The initial tab comes from saved state, then the intent's "tab" extra, removed
            // once read so later reads of this intent do not see it, then HOME.
            findViewById<BottomNavigationView?>(R.id.bottomNavBar)
                ?.setOnNavigationItemSelectedListener(TabSelectedListener(this))

            findViewById<BottomNavigationView?>(R.id.bottomNavBar)
                ?.setOnNavigationItemReselectedListener(TabReselectedListener(this))

            // navigateIfCurrent is true so a tab that is already selected still gets its fragment
            // shown.
            selectTab(initialTab, true)

            LogManager.info("HomeActivity", "accessing app in country: $countryCode", true)
        }

        val countryCode = UserStorage.loadCountryCode(this)

        // Without a country code none of the tab setup above runs.
        if (countryCode != null) onCountryKnown(countryCode)
        else {
            clearUserData()
            // CLEAR_TASK with NEW_TASK clears the current task, including this activity, before
            // AuthActivity starts.
            Intent(this, AuthActivity::class.java).let { intent ->
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    /**
     * Registered before super.onResume; any failure is printed and the lifecycle continues.
     */
    override fun onResume() {
        try {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(notificationReceiver, IntentFilter("notification_live_action"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onResume()
    }

    /**
     * Pairs with onResume, so broadcasts are only handled while the activity is resumed.
     */
    override fun onPause() {
        try {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(notificationReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onPause()
    }

    /**
     * Uses the same "tab" key that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save which tab we were on
        outState.putSerializable("tab", historyManager.currentTab)
    }

    override fun onStart() {
        super.onStart()
        // Requests are dispatched only while the activity is started.
        requestQueue.start()
    }

    override fun onStop() {
        try {
            // Stopping halts dispatching until the next onStart; failures are printed, not
            // rethrown.
            requestQueue.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }


    /**
     * Re-reads the nav colors from the resources of the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val navTabColor = ContextCompat.getColorStateList(this, R.color.background_nav_tab)

        // Non-null lookup, so the layout must contain bottomNavBar.
        findViewById<BottomNavigationView>(R.id.bottomNavBar).setItemIconTintList(navTabColor)
        findViewById<BottomNavigationView>(R.id.bottomNavBar).setItemRippleColor(navTabColor)
        findViewById<BottomNavigationView>(R.id.bottomNavBar).setBackgroundColor(resources.getColor(R.color.navigationViewBackground, theme))
        viewModel?.updateConfigChangedStatus(true)
    }

    /**
     * Shows the grace period for the brand and stored country; the dialog's second callback sends
     * the cancel-delete-account request.
     */
    fun showAccountDeletionCanceledDialog() {
        val countryCode = UserStorage.loadCountryCode(this)
        val brand = application.getString(R.string.brand)
        val graceDuration = SettingManager.getSetting(
            application,
            SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT,
            brand,
            countryCode,
            null,
        )

        val dialogTitle = getString(R.string.app_delete_account_cancelled_dialog_title)
        val message = application.getString(R.string.app_delete_account_cancelled_dialog_description, graceDuration)
        val buttonText = getString(R.string.app_delete_account_cancelled_dialog_confirm_button)

        DialogWithOKButton(
            this,
            dialogTitle,
            message,
            buttonText,
            {},
            {
                // Here `this` is the activity, so the request uses its queue; the error listener
                // gets the error title and the confirm-button text.
                val activity = this
                val dialogTitle = activity.getString(R.string.error_dialog_title)
                val dialogButtonDeleteConfirmationText = activity.getString(R.string.app_delete_account_cancelled_dialog_confirm_button)
                activity.requestQueue.add(
                    WebServiceManager.getApis().getUserApi()
                        .cancelDeleteAccount(activity, HomeResponseRouter(0, activity), CancelDeleteAccountErrorListener(activity, dialogTitle, dialogButtonDeleteConfirmationText))
                )
            },
        ).show()
    }

    /**
     * Without a bearer header only onError runs and the progress bar is never shown.
     */
    fun loadBookingData(progressBar: LoadingBar?, onSuccess: () -> Unit, onError: () -> Unit) {
        if (WebServiceManager.getBearerHeader(this) == null) {
            onError()
            return
        }
        progressBar?.show()
        requestQueue.add(
            WebServiceManager.getApis().getBooking()
                .limits(this, HomeResponseListener(progressBar, this, onSuccess, 0), HomeErrorHandler(progressBar, this, onError, 0))
                .apply { setTag("HomeActivity") }
        )
    }

    /**
     * Same guard as loadBookingData; the country code is read now and may be null when passed on.
     */
    fun loadUserUpdate(progressBar: LoadingBar?, onSuccess: () -> Unit, onError: () -> Unit) {
        if (WebServiceManager.getBearerHeader(this) == null) {
            onError()
            return
        }
        val countryCode = UserStorage.loadCountryCode(this)
        progressBar?.show()
        requestQueue.add(
            WebServiceManager.getApis().getUserApi()
                .getUser(this, UserUpdateResponseListener(progressBar, onSuccess, this, countryCode), ErrorDispatchListener(0, progressBar, this, onError))
                .apply { setTag("HomeActivity") }
        )
    }
}
