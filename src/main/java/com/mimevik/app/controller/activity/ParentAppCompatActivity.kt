/*
 * Base activity that the app's screens extend. It gives each activity its own Volley request
 * queue, fragment navigation through a FragmentHistoryManager, and helpers that load mandatory,
 * country and brand data. Each load helper raises a loader counter or shows a LoadingBar, then
 * queues a tagged request with a fresh retry policy. Logout clears stored user data and the state
 * of the analytics, messaging, survey and notification SDKs. The lifecycle hooks set Datadog user
 * info before onCreate, track the screen and run a one-shot LaunchAction on resume, drop posted
 * handler callbacks on pause, and route permission results to PermissionManager callbacks by
 * request code.
 */
package com.mimevik.app.controller.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.m2
import androidx.fragment.app.FragmentManager
import medallia.ViewUtils
import com.datadog.android.Datadog
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.viewmodelutil.SwitchResponseListener
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.FragmentNavigator
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.PermissionManager
import com.mimevik.app.model.requests.RedirectRetryPolicy
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.BrandLokaliseContextWrapper
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.volley.VolleySingleton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.medallia.digital.mobilesdk.MedalliaDigital
import com.syvinor.shake.Shake
import io.castled.android.notifications.CastledNotifications
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import app.shared.SharedUtils
import storage.StorageHolder
import java.io.Serializable

/**
 * Parent class to all activities.
 * Contains the logic to use the historyManager to navigate between fragments.
 */
abstract class ParentAppCompatActivity : AppCompatActivity(), FragmentNavigator {

    /**
     * Backing value for fragmentHistoryManager. All navigation and back handling goes through that
     * open getter, so a subclass that overrides it changes which manager is used.
     */
    private val fragmentHistory = FragmentHistoryManager()

    /** This activity's own queue: HomeActivity stops its queue whenever it stops, and starts it again when it shows. */
    val requestQueue by lazy { VolleySingleton.factory.create(this).getRequestQueue() }

    /**
     * Nullable. trackCurrentScreen does nothing when this or its key is null.
     */
    abstract val screen: Analytics.Screen?

    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The lambda builds a new RedirectRetryPolicy on every invoke, so each queued request gets its
     * own instance instead of sharing one.
     */
    val retryPolicy: () -> RedirectRetryPolicy = { RedirectRetryPolicy(5000, 1000) }

    /**
     * Passes check and backHandler unchanged to whichever manager the fragmentHistoryManager
     * getter returns.
     */
    fun handleBackNavigation(fm: FragmentManager, backHandler: FragmentHistoryManager.BackHandler?, check: Boolean): Boolean {
        return fragmentHistoryManager.handleBack(fm, backHandler, check)
    }

    open val fragmentHistoryManager: FragmentHistoryManager
        get() {
            return fragmentHistory
        }

    /**
     * _showLoader must already hold a non-null value or the !! throws. The counter is raised
     * before the request is queued, and the response and error listeners both receive the same
     * counter and onLoaded.
     */
    fun loadBrandData(_showLoader: MutableLiveValue<Int>, onLoaded: () -> Unit) {
        // Increase the loaded value
        _showLoader.value = _showLoader.value!! + 1

        requestQueue.add(WebServiceManager.getApis().getDataApi().getMandatoryData(
                context = this,
                brandCode = getString(R.string.brand),
                listener = BrandIdpResponseListener(0, _showLoader, this, onLoaded),
                errorListener = BrandErrorListener(this, _showLoader, onLoaded)
        ).apply {
            // Shares one tag with the other mandatory-data loaders so they can be handled as a
            // group by tag, for example with RequestQueue.cancelAll.
            tag = "MandatoryDataTag"
            retryPolicy = this@ParentAppCompatActivity.retryPolicy.invoke()
        })
    }

    fun loadMandatoryData(_showLoader: MutableLiveValue<Int>, onLoaded: () -> Unit) {
        // Increase the loaded value
        _showLoader.value = _showLoader.value!! + 1

        requestQueue.add(WebServiceManager.getApis().getDataApi().getCountries(
                context = this@ParentAppCompatActivity,
                listener = CountriesResponseListener(this@ParentAppCompatActivity, _showLoader, onLoaded),
                errorListener = CountriesErrorListener(this@ParentAppCompatActivity, _showLoader, onLoaded)
        ).apply {
            tag = "MandatoryDataTag"
            retryPolicy = this@ParentAppCompatActivity.retryPolicy.invoke()
        })
    }

    /**
     * Queues nothing when retryAttempts is 0 or less, and then does not raise the counter either.
     * retryAttempts is handed to SettingsErrorListener2, while the success path goes through
     * SwitchResponseListener.
     */
    fun loadDataWithLoaderRetries(_showLoader: MutableLiveValue<Int>,
                                  onSuccess: () -> Unit, retryAttempts: Int) {
        if (retryAttempts > 0 ) {
            // Increase the loaded value
            _showLoader.value = _showLoader.value!! + 1
            requestQueue.add(WebServiceManager.getApis().getDataApi().getCountryData(
                    context = this@ParentAppCompatActivity,
                    listener = SwitchResponseListener(2, _showLoader, this@ParentAppCompatActivity, onSuccess),
                    errorListener = SettingsErrorListener2(
                            retryAttempts,
                            this@ParentAppCompatActivity,
                            _showLoader,
                            onSuccess
                    )
            ).apply {
                tag = "MandatoryDataTag"
                retryPolicy = this@ParentAppCompatActivity.retryPolicy.invoke()
            })
        }
    }

    /**
     * Same flow as loadDataWithLoaderRetries, except it shows a LoadingBar instead of counting. A
     * null bar is allowed and simply skips the show.
     */
    fun loadDataWithRetries(shouldShowLoading: LoadingBar?,
                            onSuccess: () -> Unit, retryAttempts: Int) {
        if (retryAttempts > 0 ) {
            // Show the loading bar
            shouldShowLoading?.let { it.show() }
            requestQueue.add(WebServiceManager.getApis().getDataApi().getCountryData(
                    context = this@ParentAppCompatActivity,
                    listener = DataResponseListener(0, shouldShowLoading, this@ParentAppCompatActivity, onSuccess),
                    errorListener = SettingsErrorListener(
                            retryAttempts,
                            this@ParentAppCompatActivity,
                            shouldShowLoading,
                            onSuccess
                    )
            ).apply {
                tag = "MandatoryDataTag"
                retryPolicy = this@ParentAppCompatActivity.retryPolicy.invoke()
            })
        }
    }

    /**
     * The refresh token is read from storage while the request is built, before clearUserData runs
     * below, so it is still available. Without a stored token an empty string is sent. Volley
     * queues the request asynchronously, so the rest of the logout does not wait for its response.
     */
    fun logout(customIntent: Intent?) {

        requestQueue.add(
                WebServiceManager.getApis().getIdpApi().refreshToken(
                        application,
                        StorageHolder.userStorage.loadIdpToken(this)?.refreshToken
                                ?: "",
                        IdpConnectResponseListener(),
                        IdpConnectErrorListener()
                )
        )

        // Cancel all notifications
        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()
        // Clear all data
        clearUserData()

        MedalliaDigital.setCustomParameter("isTriggerNJMSurvey", false)
        MedalliaDigital.setCustomParameter("isUserExistingMember", false)
        MedalliaDigital.closeEngagement( ViewUtils() )

        // Send the user to the login activity
        startActivity(customIntent ?: Intent(this, AuthActivity::class.java).apply {
            // The apply binds only to the default AuthActivity intent, so these flags clear the
            // task only in that case. A customIntent is started exactly as given.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })

    }

    /**
     * Ends the session locally. It clears the analytics user id, deletes the messaging token,
     * nulls each stored user, auth, billing and registration key, clears country data and login
     * state, resets the popup flag and logs out of notifications.
     */
    fun clearUserData() {
        // Clear the id of the current login user from analytics
        FirebaseAnalytics.getInstance(this).setUserId(null)
        FirebaseMessaging.getInstance().deleteToken()

        // Clear the storage
        SharedUtils.saveValue(this, null, "user")
        SharedUtils.saveValue(this, null, "memberships")
        SharedUtils.saveValue(this, null, "idp_sa_token")
        SharedUtils.saveValue(this, null, "idp_token")
        SharedUtils.saveValue(this, null, "country_code")
        SharedUtils.saveValue(this, null, "registration_country_code")
        SharedUtils.saveValue(this, null, "achievements")
        SharedUtils.saveValue(this, null, "finished_achievements")
        SharedUtils.saveValue(this, null, "tier")
        SharedUtils.saveValue(this, null, "billing_address")
        SharedUtils.saveValue(this, null, "selected_billing_address")
        SharedUtils.saveValue(this, null, "registration_info_bundle")


        // Clear the storage regarding country, brand or settings
        StorageHolder.countryData.clearCountryData(this)

        // Reset the login state
        AuthActivity.LoginStateReset.clearLoginState()

        // We want the popup to be shown again on logout and login
        SharedUtils.saveValue(this, null, "has_first_seen_popup")

        // Logout castled for notifications
        CastledNotifications.logout()

    }

    /**
     * Wraps the base in the brand localisation wrapper and then in ViewPump. If either wrap throws
     * any Exception, the activity falls back to the unwrapped context.
     */
    final override fun attachBaseContext(newBase: Context?) {
        newBase?.let {
            try {
                super.attachBaseContext(ViewPumpContextWrapper.wrap(BrandLokaliseContextWrapper(newBase)))
            } catch (e:Exception){
                super.attachBaseContext(newBase)
            }
        }

    }

    /**
     * Runs only when both screen and its key are non-null. It is called from onResume, so it runs
     * again on every return to the activity.
     */
    fun trackCurrentScreen() {
        screen?.key?.let {
            m2.i0(this, it, null)
        }
    }

    /**
     * Final so no subclass can skip the Shake check. Every touch reaches Shake before normal view
     * dispatch.
     */
    final override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        // Check the touch event for shake
        Shake.handleTouchEvent(event, this)

        return super.dispatchTouchEvent(event)
    }

    /**
     * Final, and delegates to the overridable fragmentHistoryManager getter, so switchFragment and
     * handleBackNavigation always use the same manager.
     */
    final override fun switchFragment(fm: FragmentManager, newFragment: BackableNamedFragment,
                                      anim: FragmentHistoryManager.Animate, selectedTab: FragmentHistoryManager.FragmentTab?,
                                      addToBackStack: Boolean) {
        fragmentHistoryManager.navigateTo(fm, newFragment, anim, selectedTab, addToBackStack)
    }

    /**
     * Logging starts disabled and is re-enabled only when a stored user, a stored country code,
     * and the membership's country and brand codes all exist. For example, a member whose
     * brandCode is null keeps Datadog off. This runs before super.onCreate, which restores
     * fragments, so the flag is settled first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // Do not log to datadog until the user info is set
        LogManager.datadogEnabled = false
        StorageHolder.userStorage.loadUser(this)?.let { user ->
            StorageHolder.userStorage.loadCountryCode(this)?.takeIf {
                // Make sure the member's country and brand are known
                user.membership?.countryCode != null && user.membership.brandCode != null
            }?.let { browsingCountryCode ->
                Datadog.setUserInfo(
                        user.uid,
                        null,
                        null,
                        mapOf(
                                "browsingCountry" to browsingCountryCode,
                                "memberCountryCode" to user.membership!!.countryCode,
                                "memberBrandCode" to user.membership.brandCode,
                                "isMember" to user.isMember,
                                "isUnderSuspension" to user.isPenalised,
                                "isVODEnabled" to user.membership.vodAccess
                        )
                )

                // Enable the logs
                LogManager.datadogEnabled = true
            }
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * The null token removes every pending callback and message on mainHandler. Anything posted
     * there before the pause does not run, and nothing here reposts it on resume.
     */
    override fun onPause() {
        super.onPause()

        // Remove all the callbacks on the handler
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Only the first permission and first result are examined. An empty result array counts as
     * denied. When a denial comes with no rationale to show, a stopAsking flag is stored under
     * that permission name. The callback is removed after a single delivery, and request codes
     * with no callback go only to super.
     */
    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        PermissionManager.callbacks.let { callbackMap ->
            callbackMap[requestCode]?.let { callback ->
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Remember when the user chose not to be asked again for this permission
                    if (permissions.isNotEmpty() && !ActivityCompat.shouldShowRequestPermissionRationale(this
                                    , permissions[0])) {
                        SharedUtils.saveValue(this, true, "stopAsking" + permissions[0])
                    }

                    callback.onDenied()
                } else {
                    callback.onGranted()
                }

                callbackMap.remove(requestCode)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The launch action is executed and then removed from the intent. The next resume of the same
     * intent therefore finds no action to run. Any exception here is printed and does not stop the
     * resume.
     */
    override fun onResume() {
        super.onResume()
        trackCurrentScreen()

        // Execute the launch action passed in the intent extras, then drop it
        try {
            intent?.extras?.let { extras ->
                val action = AppUtils.getSerializableCompat(extras, "launch_action", LaunchAction::class.java)
                action?.execute(this)
            }
            intent?.removeExtra("launch_action")
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Interface to suply the activity with a custom action which should be performed when activity resumes even when the lifecycle is recreated
     */
    interface LaunchAction : Serializable {
        /**
         * Serializable so the action can travel in intent extras and be read back with
         * getSerializableCompat after the activity is recreated.
         */
        fun execute(activity: ParentAppCompatActivity)
    }

    /**
     * Each call has its own counter, captured by onSuccessListener. Only the four success
     * listeners raise it, so onSuccess fires when it reaches 4. For example, three successes and
     * one error leave it at 3, and onSuccess is never called. With no saved country code nothing
     * is queued and onSuccess is not called.
     */
    fun refreshCountryDependantData(
            shouldShowLoading: LoadingBar?,
            onSuccess: () -> Unit = {}) {

        // Count the successful calls, onSuccess is called once all four of them succeeded
        var statistic = 0
        val onSuccessListener: () -> Unit = {
            statistic += 1
            if (statistic == 4) {
                onSuccess()
            }
        }

        StorageHolder.userStorage.loadCountryCode(this)?.let { savedCountryCode ->

            // Clubs
            shouldShowLoading?.show()
            requestQueue.add(WebServiceManager.getApis().getDataApi().getClubs(
                    context = this,
                    countryCode = savedCountryCode,
                    listener = ClubsDownloadListener(
                            shouldShowLoading, this, onSuccessListener, savedCountryCode),
                    errorListener = ClubsErrorListener(
                            shouldShowLoading, this, 0
                    )
            ).apply {
                // Uses a separate tag from the mandatory loaders, so the four country-data
                // requests form their own group.
                tag = "CountryDataTag"
                retryPolicy = this@ParentAppCompatActivity.retryPolicy.invoke()
            })

            // Instructors
            shouldShowLoading?.show()
            requestQueue.add(WebServiceManager.getApis().getDataApi().getInstructors(
                    context = this,
                    countryCode = savedCountryCode,
                    listener = MultiResponseListener(shouldShowLoading, this,
                            onSuccessListener, savedCountryCode, 0),
                    errorListener = MultiErrorListener(0, shouldShowLoading, this)
            ).apply {
                tag = "CountryDataTag"
                retryPolicy = this@ParentAppCompatActivity.retryPolicy.invoke()
            })


            // Topics
            shouldShowLoading?.show()
            requestQueue.add(WebServiceManager.getApis().getDataApi().getTopics(
                    context = this,
                    countryCode = savedCountryCode,
                    listener = ResponseHandler(0, shouldShowLoading, this, onSuccessListener),
                    errorListener = ErrorResponseHandler(0, shouldShowLoading, this)
            ).apply {
                tag = "CountryDataTag"
                retryPolicy = this@ParentAppCompatActivity.retryPolicy.invoke()
            })


            // Brand data
            shouldShowLoading?.show()
            // The brand data is the fourth request counted toward the total of 4. Its
            // DataResponseListener gets the id 1, while loadDataWithRetries uses 0.
            requestQueue.add(WebServiceManager.getApis().getDataApi().getBrandData(
                    context = this,
                    countryCode = savedCountryCode,
                    brandCode = getString(R.string.brand),
                    listener = DataResponseListener(1, shouldShowLoading, this, onSuccessListener),
                    errorListener = BranchErrorListener(0, shouldShowLoading, this)
            ).apply {
                tag = "CountryDataTag"
                retryPolicy = this@ParentAppCompatActivity.retryPolicy.invoke()
            })

        }
    }

    companion object {

        const val NO_FLAGS = 0
    }



}
