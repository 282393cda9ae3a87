/*
 * Splash screen that decides where the app goes at startup. onCreate ensures Play services, sets
 * the layout and builds the view model, whose showLoader count drives the loading bar. Each
 * onResume asks Play for update info, and the update listeners in this package either call
 * startAppUpdate or end in doRefreshToken. doRefreshToken refreshes the stored token through
 * idpInteractor and picks a destination. Navigation goes through handleDeepLink, which gives
 * dynamic links and notification actions the first chance before starting the target or default
 * activity.
 */
package com.mimevik.app.controller.activity.splash

import app.util.helpers.DateFormatUtils
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.m2
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.UserOnboardingActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.common.IntentSenderForResultStarter
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.Firebase
import com.google.gson.reflect.TypeToken
import storage.StorageHolder

class SplashActivity : ParentAppCompatActivity() {

    companion object {
        /**
         * Lives in the companion so the one-method callback classes in this package can resume the
         * flow holding only an activity reference.
         */
        fun doRefreshToken(activity: SplashActivity) {
            val storedToken = StorageHolder.userStorage.loadIdpToken(activity.application)
                ?.refreshToken
                ?.takeIf { it.isNotBlank() }

            // Null covers a missing stored token, a missing refresh token and a blank one such as
            // "  ". All three clear user data and navigate to the default destination.
            if (storedToken == null) {
                activity.clearUserData()
                activity.handleDeepLink()
                return
            }

            // The loading bar is shown when the request is sent and hidden first in both the
            // success and the error callback.
            activity.idpInteractor
                .refreshTokenIfExpired(
                    RequestCallbacks(
                        onSend = {
                            (activity.getLoadingView(R.id.loading) as? LoadingBar)?.show()
                        },
                        onSuccess = { response ->
                            (activity.getLoadingView(R.id.loading) as? LoadingBar)?.hide()

                            val newToken = response?.accessToken?.takeIf { it.isNotBlank() }
                            if (newToken != null) {
                                // These two requests are only queued. They are not awaited, and
                                // their results do not affect the navigation below.
                                activity.requestQueue.add(WebServiceManager.getApis().getUserApi().buildSessionRequest(activity))
                                activity.requestQueue.add(WebServiceManager.getApis().getUserApi().buildFollowUpRequest(activity))

                                // Navigation waits for user details: success targets
                                // UserOnboardingActivity, and failure falls back to the default
                                // Home or Auth choice.
                                activity.viewModel?.fetchUserDetails(activity) { isSuccess ->
                                    if (isSuccess) {
                                        val intent = Intent(activity, UserOnboardingActivity::class.java)
                                        activity.handleDeepLink(intent)
                                    } else {
                                        activity.handleDeepLink()
                                    }
                                }
                                // Only the first eight characters are logged, and a shorter token
                                // is logged whole.
                                LogManager.info("SplashActivity", "Refresh the token: ${newToken.take(8)}", true)
                            } else {
                                // A response with no usable access token is handled like having no
                                // stored token.
                                activity.clearUserData()
                                activity.handleDeepLink()
                            }
                        },
                        onError = { error ->
                            (activity.getLoadingView(R.id.loading) as? LoadingBar)?.hide()
                            if (DateFormatUtils.isNetworkError(error)) {
                                // Network errors go to VolleyErrorHandler with ApiErrorResponse as
                                // the body type, and this callback navigates nowhere.
                                val type = object : TypeToken<ApiErrorResponse>() {}.type
                                VolleyErrorHandler.handleError(activity, error, null, false, false, type)
                            } else {
                                // Server errors keep stored user data, and any other non-network
                                // error clears it. Both then go to AuthActivity.
                                if (!DateFormatUtils.isServerError(error)) {
                                    activity.clearUserData()
                                }

                                val intent = Intent(activity, AuthActivity::class.java)
                                // A 400 status sets authTokenExpired. Any other status, or an
                                // error with no network response, sets authTokenError.
                                if (error.networkResponse?.statusCode == 400) {
                                    intent.putExtra("authTokenExpired", true)
                                } else {
                                    intent.putExtra("authTokenError", true)
                                }
                                activity.handleDeepLink(intent)
                            }
                        }
                    ),
                )
        }
    }

    override val screen: Analytics.Screen = Analytics.Screen.SPLASH

    /**
     * Lazy so that application and the Volley queue are read on first use, not while the activity
     * is being constructed.
     */
    private val idpInteractor: CanInteractWithIdpImpl by lazy {
        CanInteractWithIdpImpl(application, VolleySingleton.getInstance(this).requestQueue)
    }
    /**
     * Null until onCreate builds it. Callers use safe calls, so work routed through it is skipped
     * while it is null.
     */
    var viewModel: SplashActivityViewModel? = null
    /**
     * CheckAppUpdateListener will not start a flexible update while this is true.
     */
    var updateInProgress: Boolean = false

    private val loadingViewCache = mutableMapOf<Int, View?>()

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started. Update flow results go to AppUpdateResultListener.
     */
    private val startForAppUpdateResult =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), AppUpdateResultListener(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        GoogleApiAvailability.getInstance().let { api ->
            val available = api.isGooglePlayServicesAvailable(this)
            // Any result other than SUCCESS triggers the platform prompt to fix Play services, and
            // startup continues without waiting for its outcome.
            if (available != ConnectionResult.SUCCESS) {
                api.makeGooglePlayServicesAvailable(this)
            }
        }

        setContentView(R.layout.activity_splash)

        application?.let { application ->
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    application = application,
                    requestQueue = VolleySingleton.getInstance(application).requestQueue,
                    resources = resources,
                ),
            ).get(SplashActivityViewModel::class.java)

            viewModel?.showLoader?.observe(this) {
                // Any positive count shows the bar, so 2 shows it while 0 or -1 hides it.
                if (it > 0) {
                    (getLoadingView(R.id.loading) as? LoadingBar)?.show()
                } else {
                    (getLoadingView(R.id.loading) as? LoadingBar)?.hide()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A fresh AppUpdateManager on every resume means availability is checked again whenever
        // the activity returns to the foreground, including after the update flow's screen closes.
        AppUpdateManagerFactory.create(this).let { appUpdateManager ->
            appUpdateManager.appUpdateInfo.addOnSuccessListener(
                AppUpdateInfoSuccessListener(appUpdateManager, this)
            ).addOnFailureListener(AppUpdateInfoFailureListener(this))
        }
    }

    /**
     * Returns the R.id.loading view, looked up once and kept in loadingViewCache. getOrPut treats
     * a stored null as absent, so a failed lookup is retried on the next call.
     */
    fun getLoadingView(seed: Int): View? = loadingViewCache.getOrPut(R.id.loading) { findViewById(R.id.loading) }

    /**
     * Looks up a dynamic link in the launch intent. Both listeners receive ifNoDeepLink to run
     * when no link applies, and they are tied to this activity's lifecycle.
     */
    fun handleDeepLink(targetIntent: Intent? = null) {
        // ifNoDeepLink first lets a notification action from the launch intent handle navigation.
        // A null action counts as not handled, and only then is targetIntent or the default screen
        // started.
        val currentIntent = intent

        // This is used to handle SplashActivity to other Activity navigation in open or close app scenario when dynamic link in null
        val ifNoDeepLink: () -> Unit = {
            val notification = FirebaseNotification(currentIntent)
            if (notification.hasAction) {
                notification.toAction().let { action ->
                    action?.handle(this) ?: false
                }
            } else {
                false
            }.let { isHandled ->
                if (!isHandled) {
                    var intentToGo: Intent? = targetIntent
                    if (intentToGo === null) {
                        // With no target, a present bearer header selects HomeActivity and its
                        // absence selects AuthActivity.
                        intentToGo = WebServiceManager.getBearerHeader(this)?.let {
                            Intent(this@SplashActivity, HomeActivity::class.java)
                        } ?: Intent(this@SplashActivity, AuthActivity::class.java)
                        // Only the default intent clears the task, and a caller-supplied
                        // targetIntent keeps its own flags.
                        intentToGo.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }

                    try {
                        startActivity(intentToGo)
                    } catch (e: Exception) {
                        // A failed start is only printed, leaving the user on the splash screen.
                        e.printStackTrace()
                    }
                }
            }
        }

        // This is used to handle SplashActivity to other Activity navigation in open or close app scenario
        Firebase.dynamicLinks.getDynamicLink(currentIntent).let { getPendingDynamicLinkTask ->
            getPendingDynamicLinkTask.addOnSuccessListener(
                this,
                DeepLinkSuccessListener(currentIntent, ifNoDeepLink, activity = this)
            ).addOnFailureListener(this, DynamicLinkFailureListener(ifNoDeepLink))
        }
    }

    fun startAppUpdate(appUpdateManager: AppUpdateManager, appUpdateInfo: AppUpdateInfo, updateType: Int) {
        m2.h0(this, "app_update_accepted", Bundle().apply {
            putString("current_app_version", "2.1.1")
        })

        try {
            // The starter passes Play's intent sender, fill-in intent and flags to
            // startForAppUpdateResult rather than starting the flow itself.
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                // Launches the update flow through the activity result launcher
                IntentSenderForResultStarter { intentSender, _, fillInIntent, flagsMask, flagsValues, _, _ ->
                    startForAppUpdateResult.launch(
                        IntentSenderRequest.Builder(intentSender)
                            .setFillInIntent(fillInIntent)
                            .setFlags(flagsValues, flagsMask)
                            .build(),
                    )
                },
                AppUpdateOptions.defaultOptions(updateType),
                // The starter hands the flow to the result launcher, which ignores request codes
                0,
            )
        } catch (e: Exception) {
            // If the flow cannot start, the same fallback as a refused update runs: download app
            // data, then doRefreshToken.
            e.printStackTrace()
            viewModel?.downloadAppData(this) {
                doRefreshToken(this)
            }
        }
    }
}
