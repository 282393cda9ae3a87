/*
 * Launches the app at SplashActivity with a stored session and an incoming Intent: either a VIEW
 * link to a class page, or a tapped notification that carries an event name and a JSON class in
 * its extras. Each test checks that the launch ends on HomeActivity showing that class. The rating
 * test then posts a second rating straight over HTTP with the stored access token, outside the
 * app, and expects the server to refuse it with 409.
 */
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
import storage.StorageHolder
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The app opened from a deep link or a tapped notification, with a stored session. */
@RunWith(AppTestRunner::class)
class OpenFromLinkJobsTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh driver,
     * which tearDown closes whether the test passed or failed.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.close()

    @Test
    fun aClassDetailsLinkOpensThatClass() {
        driver.storeSession()
        // The four-argument Intent sets the VIEW action, the link as its data and SplashActivity
        // as the explicit target, so the launch reaches the splash screen with the link attached.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/class_details/101/sg"), driver.app, SplashActivity::class.java)
        assertTrue(driver.start(SplashActivity::class.java, link) is HomeActivity)
        assertEquals("Cycle", onScreen(R.id.className))
        assertEquals("Central", onScreen(R.id.clubName))
    }

    @Test
    fun aRateInstructorNotificationAsksForTheRatingAndSendsIt() {
        driver.storeSession()
        val tapped = Intent(driver.app, SplashActivity::class.java).putExtra("event", "rate_instructor")
            .putExtra("notification_class_model", "{\"class_id\": 90, \"country_code\": \"sg\"}")
        assertTrue(driver.start(SplashActivity::class.java, tapped) is HomeActivity)
        assertTrue(driver.text(R.id.instructorName).contains("Alex Doe"))
        driver.tap(R.id.thumbsUp)
        assertEquals(null, driver.dialog())
        // single() fails unless exactly one rating reached the server.
        assertEquals("like", driver.server.ratings().single().get("type").asString)
        assertEquals(409, rateAgain())
    }

    /** The stand-in refuses a second rating of the same booking and instructor. */
    private fun rateAgain(): Int {
        val token = StorageHolder.userStorage.loadIdpToken(driver.app)!!.accessToken
        val connection = URL(driver.server.url() + "/mobile/v4/rating/rate").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer $token")
        connection.outputStream.use { it.write("{\"instructor_id\": 1, \"booking_id\": 2, \"type\": \"thumbs_up\", \"country_code\": \"sg\"}".toByteArray()) }
        // responseCode sends the request if it has not gone yet and returns an error status such
        // as 409 as a number, without throwing.
        return connection.responseCode
    }

    /** A text of the screen itself, under any dialog the start shows over it. */
    private fun onScreen(id: Int) = driver.screen.findViewById<TextView>(id).text.toString()
}
