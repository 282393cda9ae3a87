/*
 * Sets up the app's process-wide services when the Application is created, as one fixed sequence
 * on the main thread. It starts Koin, enables analytics, restores the stored theme, then reads
 * env-PROD.json from assets into EnvHolder.env. Every later step takes its keys and switches from
 * that env, so the env must be loaded before them. Network time sync runs in the background and
 * does not hold up startup. The bug reporter and Datadog start only when env values allow it, and
 * push notifications are set up last, together with their event listener.
 */
package com.mimevik.app

import android.app.Application
import android.app.UiModeManager
import android.util.Log
import com.datadog.android.Datadog
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent
import com.mimevik.app.api.impl.FirebaseApiImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.manager.LogManager
import com.mimevik.app.util.BrandLokaliseContextWrapper
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.android.libraries.places.api.Places
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.reflect.TypeToken
import com.instacart.library.truetime.TrueTime
import com.lokalise.sdk.Lokalise
import com.medallia.digital.mobilesdk.MedalliaDigital
import com.syvinor.shake.LogLevel
import com.syvinor.shake.Shake
import io.castled.android.notifications.CastledConfigs
import io.castled.android.notifications.CastledNotifications
import java.io.BufferedReader
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import medallia.ViewUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import storage.StorageHolder

class ApplicationClass : Application() {

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidContext(this@ApplicationClass)
            modules(medalliaModule)
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)

        LogManager.debug(
            "ApplicationClass",
            "Firebase autoInit enabled: ${FirebaseMessaging.getInstance().isAutoInitEnabled}"
        )

        FirebaseApiImpl.uiModeManager = applicationContext.getSystemService(UI_MODE_SERVICE) as UiModeManager

        // Stored theme preference, falling back to "default" when missing or unreadable
        val theme = try {
            // The safe cast turns a stored value of any other type into null, so it also falls
            // back to "default".
            StorageHolder.loadValue(this, "dark_mode", object : TypeToken<String>() {}.type) as? String
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        FirebaseApiImpl.setDarkMode(theme ?: "default")

        val inputStream = assets.open("env-PROD.json")
        val bufferedReader = BufferedReader(inputStream.reader(Charset.forName("UTF-8")))
        // If deserialization returns null, a default EnvHolder.Env() is used instead; use closes
        // the reader after readText.
        val env = DeserializerImpl.fromJson(
            bufferedReader.use { it.readText() },
            object : TypeToken<EnvHolder.Env>() {}.type
        ) as EnvHolder.Env? ?: EnvHolder.Env()
        // Assigned before any step below, because each of them reads its settings from
        // EnvHolder.env.
        EnvHolder.env = env

        // Returns at once while the sync runs in a coroutine, so code after this line cannot rely
        // on TrueTime being initialized yet.
        initTrueTime()

        Lokalise.init(
            context = this,
            sdkToken = EnvHolder.env.lokaliseApiKey,
            projectId = EnvHolder.env.lokaliseProjectId,
            wrappers = listOf(BrandLokaliseContextWrapper.Wrapper()),
        )

        Lokalise.setPreRelease(EnvHolder.env.lokalisePreRelease)

        Lokalise.updateTranslations()

        if (EnvHolder.env.useBugReportingTools) {
            Shake.getReportConfiguration().autoVideoRecording = false
            Shake.getReportConfiguration().consoleLogsEnabled = true
            // The email is attached only when a stored user exists and has a non-null email, and
            // it is set before Shake.start.
            val user = UserStorage.loadUser(this)
            if (user != null) {
                user.email?.let { email ->
                    Shake.setMetadata("email", email)
                    Shake.getReportConfiguration().setEmailField(email)
                    Shake.log(LogLevel.DEBUG, "User email set")
                }
            }
            Shake.start(
                this,
                EnvHolder.env.syvinorClientId,
                EnvHolder.env.syvinorClientSecret
            )
        }

        // The guard skips initialization when Places has already been initialized in this process.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, EnvHolder.env.googlePlacesKey)
        }

        // Log.ASSERT is Android's highest priority (7), so any lower level enables Datadog. For
        // example, a level of 6 (ERROR) enables it, while 7 or more skips the whole block.
        if (EnvHolder.env.datadogLogLevel < Log.ASSERT) {
            val clientToken = EnvHolder.env.datadogKey
            // This local shadows the outer env only inside this block; EnvHolder.env is untouched.
            val env = EnvHolder.env.datadogTarget
            // Only logs are sent; traces, crash reports and RUM stay off.
            val configuration = Configuration.Builder(
                logsEnabled = true,
                tracesEnabled = false,
                crashReportsEnabled = false,
                rumEnabled = false
            ).build()
            val credentials = Credentials(clientToken, env, "fitnessfirst", null, "mobile-android")

            Datadog.setVerbosity(Log.VERBOSE)

            Datadog.initialize(
                context = this,
                credentials = credentials,
                configuration = configuration,
                trackingConsent = TrackingConsent.GRANTED
            )
        }

        FeatureFlagManager.initialize(this)

        MedalliaDigital.init(this, EnvHolder.env.medalliaToken, ViewUtils())

        val castledAppId = applicationContext.getString(R.string.castled_appId)
        // Only the first 8 characters of the app id are written to the log.
        LogManager.info("ApplicationClass", String.format("castled app id: %s", castledAppId.take(8)), true)

        CastledNotifications.initialize(this,
            CastledConfigs.Builder()
                .location(CastledConfigs.CastledLocation.US)
                .appId(castledAppId)
                .enablePush(true)
                .enableInApp(true)
                .enableAppInbox(true)
                .build())

        // The listener is subscribed only after initialize has been given the config.
        CastledNotifications.subscribeToPushNotificationEvents(CastledNotificationListener(this))
    }

    private fun initTrueTime() {
        // Any exception is caught and printed, so a failed sync cannot crash the app from this
        // global coroutine.
        GlobalScope.launch {
            try {
                doInitTrueTime()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private suspend fun doInitTrueTime() {
        // NTP requests block on the network, so they run on the IO dispatcher. A failure to clear
        // the cache is printed and does not stop the new initialization.
        withContext(Dispatchers.IO) {
            try {
                TrueTime.clearCachedInfo()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // Any failure on the first host triggers one retry on a second host. If both fail,
                // only the stack trace is printed and TrueTime stays uninitialized.
                TrueTime.build().withLoggingEnabled(false).withNtpHost("pool.ntp.org").initialize()
            } catch (e: Exception) {
                // Fall back to a second NTP host
                try {
                    TrueTime.build().withLoggingEnabled(false).withNtpHost("time.apple.com").initialize()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }
    }
}
