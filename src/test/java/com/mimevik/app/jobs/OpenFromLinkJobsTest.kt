package com.mimevik.app.jobs

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.mimevik.app.AppDriver
import com.mimevik.app.AppTestRunner
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.fitnessfirst.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The app opened from a deep link or a tapped notification, with a stored session. */
@RunWith(AppTestRunner::class)
class OpenFromLinkJobsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.close()

    @Test
    fun aClassDetailsLinkOpensThatClass() {
        driver.storeSession()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/class_details/101/sg"), driver.app, SplashActivity::class.java)
        assertTrue(driver.start(SplashActivity::class.java, link) is HomeActivity)
        assertEquals("Cycle", onScreen(R.id.className))
        assertEquals("Central", onScreen(R.id.clubName))
    }

    @Test
    fun aPenaltyNotificationOpensThePenalty() {
        driver.storeSession("penalised@example.com", "Password3")
        val tapped = Intent(driver.app, SplashActivity::class.java).putExtra("event", "penalty")
        assertTrue(driver.start(SplashActivity::class.java, tapped) is HomeActivity)
        assertEquals(driver.app.getString(R.string.penalty_title), onScreen(R.id.toolbarTitle))
        assertEquals("3", onScreen(R.id.unattendedValue))
    }

    /** A text of the screen itself, under any dialog the start shows over it. */
    private fun onScreen(id: Int) = driver.screen.findViewById<TextView>(id).text.toString()
}
