package com.mimevik.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.shared.SharedUtils
import com.android.volley.Response
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.splash.AppUpdateInfoSuccessListener
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub
import java.util.Date

/** The app from its launcher, as ApplicationClass and SplashActivity join it, against the backend stand-in. */
@RunWith(AppTestRunner::class)
class StartTest {
    private lateinit var server: BackendStub
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = BackendStub.start(0)
        EnvHolder.env = EnvHolder.env.copy(url = server.url(), idpUrl = server.url())
        app = ApplicationProvider.getApplicationContext()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    /** Each test is a new process on a device: the app's Koin goes with it. */
    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    /** Runs the main looper while answers arrive, following the activities the app starts; the last one. */
    private fun land(first: Activity): Activity {
        var current = first
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { next ->
                current = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup().get()
                quietSince = System.currentTimeMillis()
            }
            Thread.sleep(20)
        }
        return current
    }

    private fun start(): Activity = land(Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java)).setup().get())

    private fun signedIn(): IdpConnectResponse {
        var token: IdpConnectResponse? = null
        VolleySingleton.getInstance(app).requestQueue.add(WebServiceManager.getApis().getIdpApi().login(app, "member@example.com", "Password1", "brand", "sg",
            Response.Listener<IdpConnectResponse> { token = it }, Response.ErrorListener { throw it }))
        val deadline = System.currentTimeMillis() + 10_000
        while (token == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return token!!
    }

    private fun dialogText(): String = ShadowDialog.getLatestDialog()!!.findViewById<TextView>(R.id.dialogMessage).text.toString()

    @Test
    fun aFreshStartLandsOnTheSignInOrSignUpChoice() {
        val screen = start()
        assertTrue(screen is AuthActivity)
        assertTrue(screen.findViewById<TextView>(R.id.switchTextview).isShown)
        assertTrue(screen.findViewById<TextView>(R.id.buttonEmail).isShown)
    }

    @Test
    fun aStoredSessionLandsOnTheHomeTabWithTheUsersData() {
        SharedUtils.saveValue(app, signedIn(), "idp_token")
        SharedUtils.saveValue(app, "sg", "country_code")
        val screen = start()
        assertTrue(screen is HomeActivity)
        assertEquals("Jo Member", screen.findViewById<TextView>(R.id.memberName).text.toString())
    }

    @Test
    fun aRefusedSessionLandsOnSignInWithTheReloginMessage() {
        val stale = signedIn().copy(refreshToken = "no-such-token", expiresIn = 60).apply { storedAt = Date(0) }
        SharedUtils.saveValue(app, stale, "idp_token")
        val screen = start()
        assertTrue(screen is AuthActivity)
        assertEquals(app.getString(R.string.app_relogin_alert_description), dialogText())
    }

    @Test
    fun aStartWithTheBackendDownShowsTheNetworkError() {
        val stale = signedIn().copy(expiresIn = 60).apply { storedAt = Date(0) }
        SharedUtils.saveValue(app, stale, "idp_token")
        server.stop()
        val screen = start()
        assertTrue(screen is SplashActivity)
        assertEquals(app.getString(R.string.app_network_error_no_connection), dialogText())
    }

    @Test
    fun anImmediateUpdatePolicyStartsTheUpdateFlow() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val play = FakeAppUpdateManager(splash).apply { setUpdateAvailable(50, AppUpdateType.IMMEDIATE) }
        play.appUpdateInfo.addOnSuccessListener { AppUpdateInfoSuccessListener(play, splash).onSuccess(it) }
        land(splash)
        assertTrue(play.isImmediateFlowVisible)
    }
}
