package com.mimevik.app

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import app.shared.SharedUtils
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.mimevik.app.util.volley.VolleySingleton
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

/**
 * Drives the app in a test as a user would: the backend stand-in, the app from its launcher, taps and
 * typing by view id, and the activities the app starts itself. Tests run with AppTestRunner and call
 * [close] in their @After.
 */
class AppDriver {
    val server: BackendStub = BackendStub.start(0)
    val app: Application = ApplicationProvider.getApplicationContext()
    lateinit var screen: Activity
        private set

    init {
        // A test is a new process on a device: no live values or broadcast receivers of an earlier test's app.
        LiveStorageRegistry.run { listOf(userStorage, countryDataStorage, mandatoryDataStorage) }.flatMap { it.fields }.forEach { it.liveData = null }
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        EnvHolder.env = EnvHolder.env.copy(url = server.url(), idpUrl = server.url())
        // a device always has an ANDROID_ID; Robolectric's is unset
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    /** Each test is a new process on a device: the app's Koin goes with it. */
    fun close() {
        server.stop()
        stopKoin()
        // So do its activities (AppCompat keeps them to recreate on a night mode change), its night mode and its
        // pending requests (they would answer in the next test).
        AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null).let { (it as MutableCollection<*>).clear() }
        AppCompatDelegate::class.java.getDeclaredField("sDefaultNightMode").apply { isAccessible = true }.setInt(null, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        VolleySingleton.getInstance(app).requestQueue.cancelAll { true }
    }

    /** Runs the main looper while answers arrive, following the activities the app starts, until all is quiet. */
    fun settle(): Activity {
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { next ->
                @Suppress("UNCHECKED_CAST")
                screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup().get()
                quietSince = System.currentTimeMillis()
            }
            Thread.sleep(20)
        }
        return screen
    }

    /** Starts [activity] (the launcher by default) and follows the app to where it lands. */
    fun start(activity: Class<out Activity> = SplashActivity::class.java, intent: Intent = Intent(app, activity)): Activity {
        screen = Robolectric.buildActivity(activity, intent).setup().get()
        return settle()
    }

    /** Stores the session of a sign-in with [email] as the app's own sign-in does, without its screens. */
    fun storeSession(email: String = "member@example.com", password: String = "Password1", country: String = "sg"): IdpConnectResponse {
        var token: IdpConnectResponse? = null
        VolleySingleton.getInstance(app).requestQueue.add(WebServiceManager.getApis().getIdpApi().login(app, email, password, "brand", country,
            Response.Listener<IdpConnectResponse> { token = it }, Response.ErrorListener { throw it }))
        val deadline = System.currentTimeMillis() + 10_000
        while (token == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        SharedUtils.saveValue(app, token!!, "idp_token")
        SharedUtils.saveValue(app, country, "country_code")
        return token!!
    }

    /** A start with a stored session: lands on the home tab. */
    fun startSignedIn(email: String = "member@example.com", password: String = "Password1"): Activity {
        storeSession(email, password)
        return start()
    }

    /** The showing dialog, if any. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun root(): View = dialog()?.window?.decorView ?: screen.window.decorView

    fun <T : View> view(id: Int): T = root().findViewById<T>(id) ?: throw AssertionError("no view ${app.resources.getResourceEntryName(id)} on ${screen.javaClass.simpleName}")

    fun text(id: Int): String = view<TextView>(id).text.toString()

    fun tap(id: Int): Activity {
        view<View>(id).performClick()
        return settle()
    }

    fun type(id: Int, text: String): Activity {
        view<EditText>(id).setText(text)
        return settle()
    }

    fun pick(id: Int, position: Int): Activity {
        view<AdapterView<*>>(id).setSelection(position)
        return settle()
    }
}
