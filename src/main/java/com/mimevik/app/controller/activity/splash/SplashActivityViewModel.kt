/*
 * Holds the splash screen's data loading and user session steps. downloadAppData resets a shared
 * loader counter, starts three loads plus a settings refresh every 15 minutes, and calls back once
 * three successes have come in. The refresh runnable is posted on a main-looper handler and
 * removed on each new cycle and in onCleared. fetchUserDetails sends a user request, and its
 * result comes back through onUserDetailsFetched or onUserDetailsFetchFailed, each of which undoes
 * the loader increment.
 */
package com.mimevik.app.controller.activity.splash

import app.shared.SharedUtils
import app.util.helpers.DateFormatUtils
import android.app.Application
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeErrorHandler
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.onboardingSteps
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

class SplashActivityViewModel(
    application: Application,
    val requestQueue: RequestQueue,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {

    /**
     * Counts loads in flight for observers of showLoader; it starts at 0 so the non-null
     * assertions on its value hold.
     */
    private val _showLoader: MutableLiveValue<Int> = MutableLiveValue<Int>().apply {
        value = 0
    }
    val showLoader: ObservableLiveData<Int> = _showLoader

    private val settingsHandler = Handler(Looper.getMainLooper())
    private var settingsFetch: Runnable? = null

    /*
     * Downloads the settings again every 15 minutes.
     */
    private fun downloadSettingsPeriodically(
        activity: ParentAppCompatActivity,
        onSuccess: () -> Unit
    ) {
        // Removing the previous runnable keeps repeated downloadAppData calls from stacking
        // several refresh cycles.
        settingsFetch?.let { settingsHandler.removeCallbacks(it) }
        val handler = settingsHandler
        var periodicFetch: Runnable? = null
        // 15 * 60 * 1000 gives 900000 milliseconds.
        val settingsFetchPeriod = minutestoMillis(15)
        val runnable = Runnable {
            // The runnable reaches itself through periodicFetch, which is assigned right after the
            // runnable is built and before it is first posted.
            val me = periodicFetch ?: return@Runnable
            // Reposting before loading keeps the 15-minute cycle going however the load ends;
            // the posted callbacks are removed when a new cycle starts or the view model is cleared.
            handler.postDelayed(me, settingsFetchPeriod)
            activity.loadDataWithLoaderRetries(
                _showLoader, onSuccess, Int.MAX_VALUE
            )
        }
        periodicFetch = runnable
        settingsFetch = runnable
        // The first refresh runs only after a full period, not at once.
        handler.postDelayed(runnable, settingsFetchPeriod)
    }

    override fun onCleared() {
        settingsFetch?.let { settingsHandler.removeCallbacks(it) }
        settingsFetch = null
        super.onCleared()
    }

    private fun minutestoMillis(nbMinutes: Long) = (nbMinutes * 60 * 1000)

    fun downloadAppData(activity: ParentAppCompatActivity, callback: () -> Unit) {
        /*
         * Restart the loader count from scratch.
         */
        _showLoader.value = 0
        /*
         * The callback fires once three downloads have succeeded.
         */
        var downloadCount = 0
        // Each success adds one, and the callback runs only on the call that makes the count
        // exactly 3, so later successes, such as every periodic refresh, never call it again. Each
        // downloadAppData call has its own counter, so successes from an earlier call do not count
        // toward a later one.
        val downloadSuccess: () -> Unit = { downloadCount++; if (3 == downloadCount) callback() }
        activity.loadMandatoryData(_showLoader, downloadSuccess)
        activity.loadBrandData(_showLoader, downloadSuccess)
        activity.loadDataWithLoaderRetries(_showLoader, downloadSuccess, Int.MAX_VALUE)
        // The refresh also gets downloadSuccess, but it first calls it 15 minutes from now, so
        // before then only the three loads above can bring the count to 3.
        downloadSettingsPeriodically(activity, downloadSuccess)
    }

    /*
     * Fetches the details of the logged in user and stores them locally.
     */
    fun fetchUserDetails(activity: ParentAppCompatActivity, callback: (Boolean) -> Unit) {
        // One is added here, and onUserDetailsFetched and onUserDetailsFetchFailed each remove
        // one.
        _showLoader.value = _showLoader.value!! + 1
        val request =
            WebServiceManager.getApis().getUserApi()
                .getUser(
                    getApplication<ApplicationClass>(),
                    SplashCallbackDispatcher(0, this, callback),
                    HomeErrorHandler(this, activity, callback, 1)
                )
        // The tag lets this request be cancelled as a group through the queue.
        request.tag = name()
        requestQueue.add(request)
    }

    fun onUserDetailsFetched(callback: (Boolean) -> Unit, response: ApiResponse<*>?) {
        _showLoader.value = _showLoader.value!! - 1
        // A null response or null data still goes through storeUserLocally, which saves nothing
        // but still calls back, so the callback gets true.
        storeUserLocally(response?.data as UserModel?) {
            callback(true)
        }
    }

    fun onUserDetailsFetchFailed(
        activity: ParentAppCompatActivity,
        callback: (Boolean) -> Unit,
        error: VolleyError
    ) {
        _showLoader.value = _showLoader.value!! - 1
        // Network errors go to the shared error handler and the callback is not called, so the
        // caller gets no result for them.
        if (DateFormatUtils.isNetworkError(error)) {
            val errorType = object : TypeToken<ApiErrorResponse>() {}.type
            VolleyErrorHandler.handleError(activity, error, null, false, false, errorType)
        } else {
            // Any other error reports false, after clearing stored user data when the request was
            // unauthorized.
            if (DateFormatUtils.isUnauthorized(error)) {
                activity.clearUserData()
            }
            callback(false)
        }
    }

    fun handleNotification(intent: Intent): Boolean {
        val message = FirebaseNotification(intent)
        if (message.hasAction) {
            // A null action makes the result false; otherwise the result is whatever handle
            // returns.
            val action = message.toAction()?.handle(getApplication<ApplicationClass>())
            return action ?: false
        }
        return false
    }

    fun storeUserLocally(user: UserModel?, storedSuccess: () -> Unit) {
        val hasData = getApplication<ApplicationClass>().run run1@{
            if (null != user) {
                SharedUtils.saveValue(this, user, "user")
                SharedUtils.saveValue(this, user.countryCode, "country_code")
                if (!user.isMember and
                    (user.accountDeletionState?.value == AccountDeletionStateEnum.COMPLETED.value)
                ) {
                    // apply clears the personal fields on the passed-in object itself, and saving
                    // under the same "user" key replaces the full copy saved above.
                    SharedUtils.saveValue(this, user.apply {
                        firstName = null
                        lastName = null
                        dateOfBirth = null
                        phone = null
                        emergencyContact = null
                        emergencyPhone = null
                    }, "user")
                }
                if (user.onboardingSteps().isNotEmpty()) return@run1 true
            }
            return@run1 false
        }
        // The caller continues once, with or without pending steps (onboarding goes home by itself
        // when there are none), so the onboarding screen is not started twice.
        storedSuccess()
    }
}
