/*
 * Drives the app through AppDriver from a cold start and checks which screen each stored-session
 * state lands on: no session, a valid one, one whose refresh is refused, one that cannot reach the
 * backend, and an immediate update offer. Sessions are written with SharedUtils under "idp_token"
 * before start, so the startup code finds them where it reads them.
 */
package com.mimevik.app

import android.widget.TextView
import app.shared.SharedUtils
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.splash.AppUpdateInfoSuccessListener
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.fitnessfirst.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.util.Date

/** The app from its launcher, as ApplicationClass and SplashActivity join it, against the backend stand-in. */
@RunWith(AppTestRunner::class)
class StartTest {
    private val driver = AppDriver()

    /**
     * Runs after every test, so each test's driver is closed before the next test creates a new
     * one.
     */
    @After
    fun tearDown() = driver.close()

    @Test
    fun aFreshStartLandsOnTheSignInOrSignUpChoice() {
        assertTrue(driver.start() is AuthActivity)
        assertTrue(driver.view<TextView>(R.id.switchTextview).isShown)
        assertTrue(driver.view<TextView>(R.id.buttonEmail).isShown)
    }

    @Test
    fun aStoredSessionLandsOnTheHomeTabWithTheUsersData() {
        assertTrue(driver.startSignedIn() is HomeActivity)
        assertEquals("Jo Member", driver.text(R.id.memberName))
    }

    @Test
    fun aRefusedSessionLandsOnSignInWithTheReloginMessage() {
        // A storedAt at the epoch with a 60-second lifetime makes the session long expired, so
        // start has to refresh it, and the unknown refresh token is then refused.
        val stale = driver.storeSession().copy(refreshToken = "no-such-token", expiresIn = 60).apply { storedAt = Date(0) }
        SharedUtils.saveValue(driver.app, stale, "idp_token")
        assertTrue(driver.start() is AuthActivity)
        assertEquals(driver.app.getString(R.string.app_relogin_alert_description), driver.text(R.id.dialogMessage))
    }

    @Test
    fun aStartWithTheBackendDownShowsTheNetworkError() {
        val stale = driver.storeSession().copy(expiresIn = 60).apply { storedAt = Date(0) }
        SharedUtils.saveValue(driver.app, stale, "idp_token")
        // The server is stopped only after the session is stored, so the refresh at start cannot
        // connect and the app stays on SplashActivity.
        driver.server.stop()
        assertTrue(driver.start() is SplashActivity)
        assertEquals(driver.app.getString(R.string.app_network_error_no_connection), driver.text(R.id.dialogMessage))
    }

    @Test
    fun anImmediateUpdatePolicyStartsTheUpdateFlow() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Version code 50 with IMMEDIATE makes the fake report an update that needs the blocking
        // flow.
        val play = FakeAppUpdateManager(splash).apply { setUpdateAvailable(50, AppUpdateType.IMMEDIATE) }
        // The listener is hooked to this fake's own update-info task, so the immediate flow is
        // started on this fake and isImmediateFlowVisible can report it.
        play.appUpdateInfo.addOnSuccessListener { AppUpdateInfoSuccessListener(play, splash).onSuccess(it) }
        driver.start(SplashActivity::class.java)
        assertTrue(play.isImmediateFlowVisible)
    }
}
