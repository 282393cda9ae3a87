/*
 * Runs app startup. On every resume it checks the Play in-app update service. Update results come
 * back through `onActivityResult` under request code 42, which matches the code `startUpdateFlow`
 * uses. `startInitialChecks` waits for three loading-bar callbacks to complete, then queues the
 * splash request, whose listeners are built with this activity. `handlePostLogin` records the user
 * and picks a target intent. `resolveLaunchTarget` then tries, in order, a Firebase dynamic link,
 * a push-notification action and plain navigation to that target.
 */
package com.mimevik.app.controller.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.common.core.config.NavigationConfig
import app.common.core.di.AppComponent
import app.common.core.navigation.FragmentNavigator
import app.common.core.ui.activity.AppUpdateFailureListener
import app.common.core.ui.activity.AppUpdateListener
import app.common.core.ui.activity.BaseActivity
import app.common.core.ui.activity.SplashFailureListener
import app.common.core.ui.activity.SplashSuccessListener
import app.common.core.ui.util.extensions.tracking.Analytics
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.deeplink.DeepLinkHandler
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.ui.LoadingBar
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

class SplashActivity: BaseActivity() {

    /**
     * Set to true when the immediate update screen is cancelled or fails.
     */
    var updateDismissed = false

    override val screen: NavigationConfig
        get() = NavigationConfig.SPLASH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // When services are missing, the platform is asked to resolve it, which can prompt the
        // user; setup continues without waiting for the outcome.
        if (googleApiAvailability.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            googleApiAvailability.makeGooglePlayServicesAvailable(this)
        }
        setContentView(R.layout.activity_splash)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@SplashActivity, R.color.black)
        }
        FragmentNavigator.install(supportFragmentManager)
    }

    override fun onResume() {
        super.onResume()
        // A new manager is created on each resume, so the update check reruns whenever the
        // activity returns to the foreground, including after the update screen closes.
        val updateManager = AppUpdateManagerFactory.create(this)
        updateManager.appUpdateInfo
            .addOnSuccessListener(AppUpdateListener(this, updateManager))
            .addOnFailureListener(AppUpdateFailureListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only results carrying the request code passed in `startUpdateFlow` are handled; other
        // request codes are ignored.
        if (requestCode == 42) {
            when (resultCode) {
                Activity.RESULT_OK -> Log.d("SplashActivity", "App update activity result: RESULT_OK")
                // A cancel only logs the skip and sets the flag; unlike the failure branch, it
                // does not start the initial checks here.
                Activity.RESULT_CANCELED -> {
                    Log.d("SplashActivity", "App update activity result: RESULT_CANCELLED")
                    val bundle = Bundle().apply {
                        putString("current_app_version", "1.13.1")
                    }
                    Analytics.logEvent(this, "app_update_skipped", bundle)
                    updateDismissed = true
                }
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    Log.d("SplashActivity", "App update activity result: RESULT_IN_APP_UPDATE_FAILED")
                    Analytics.makeMessage(this, R.string.app_update_failure).show()
                    updateDismissed = true
                    // After a failed update, startup continues with the initial checks.
                    startInitialChecks()
                }
            }
        }
    }

    fun startUpdateFlow(updateManager: AppUpdateManager,
                        info: AppUpdateInfo) {
        val bundle = Bundle().apply {
            putString("current_app_version", "1.13.1")
        }
        Analytics.logEvent(this, "app_update_accepted", bundle)
        // `IMMEDIATE` runs a full-screen update flow whose outcome reaches `onActivityResult` with
        // request code 42.
        updateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, 42)
    }

    /** Saves the loaded user and continues to the screen it leads to. */
    fun handlePostLogin(user: UserModel?) {
        // A null user, or a user whose `postLoginIntent` is null, ends in
        // `resolveLaunchTarget(null)`.
        if (user != null) {
            Analytics.setUserProperty(user, context, "user")
            Analytics.setUserProperty(user.countryCode, context, "country_code")
            user.postLoginIntent(context)?.let {
                resolveLaunchTarget(it)
                // Returning here keeps the fallback call below from running a second time.
                return
            }
        }
        resolveLaunchTarget(null)
    }

    fun startInitialChecks() {
        findViewById<LoadingBar>(R.id.loading)?.show()
        // This counter is captured by the closure and shared by all three callbacks.
        var completedChecks = 0
        // The request is sent once all three checks have completed
        val onCheckCompletion = fun() {
            // Only the exact third completion sends the request; any later call sees a count above
            // 3 and does nothing. The tag ties the queued request to this screen.
            if (++completedChecks == 3) {
                findViewById<LoadingBar>(R.id.loading)?.hide()
                val request = AppComponent.get().requests().createRequest(this,
                    SplashSuccessListener(this), SplashFailureListener(this))
                request.setTag("SplashActivity")
                requestQueue.add(request)
            }
        }
        doWhenShown(findViewById<LoadingBar>(R.id.loading), onCheckCompletion)
        doWhenHidden(findViewById<LoadingBar>(R.id.loading), onCheckCompletion)
        doAfterDelay(findViewById<LoadingBar>(R.id.loading), onCheckCompletion, Int.MAX_VALUE)
    }

    fun resolveLaunchTarget(target: Intent? = null) {
        val launchIntent = intent
        // The fallback handles a push-notification action carried by the launch intent if there is
        // one, and navigates to `target` only when no action handled it.
        val fallback = {
            val notification = FirebaseNotification(launchIntent)
            val pushAction = if (notification.hasAction) notification.toAction() else null
            val handledFirebase = pushAction?.handle(this)
                ?: false
            if (!handledFirebase) {
                navigateTo(target)
            }
        }
        // The listeners are registered with the activity, so the Task API drops them when the
        // activity stops. Both the success and failure paths end in the same fallback.
        FirebaseDynamicLinks.getInstance().getDynamicLink(launchIntent)
            .addOnSuccessListener(this) { task ->
                val deepLink = task?.link
                val segments = deepLink?.pathSegments
                if (segments != null) {
                    // The path segments are stored on the launch intent so later handlers can read
                    // them.
                    launchIntent.putExtra("deep_link_path", segments.toTypedArray())
                    DeepLinkHandler.getEvent(segments)?.let { event ->
                        launchIntent.putExtra("deep_link_event", event)
                        // The event extra is put first because `DeepLinkHandler.from` builds its
                        // action from the launch intent. A link with no event, or one whose action
                        // reports it was not handled, goes to the fallback.
                        val handled = DeepLinkHandler.from(launchIntent)?.toAction()?.handle(this@SplashActivity) ?: false
                        if (!handled) fallback()
                    } ?: fallback()
                } else {
                    fallback()
                }

            }
            .addOnFailureListener(this, DynamicLinkFailureListener(fallback))
    }

    /**
     * Wraps the fallback as a Play Services failure listener, so a dynamic-link lookup error still
     * continues startup.
     */
    private class DynamicLinkFailureListener(val fallback: () -> Unit): OnFailureListener {
        override fun onFailure(e: Exception) {
            e.printStackTrace()
            Log.w("SplashActivity", "getDynamicLink:onFailure")
            fallback()
        }
    }

}
