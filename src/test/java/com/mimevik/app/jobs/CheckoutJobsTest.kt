package com.mimevik.app.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.adyen.checkout.dropin.DropInActivity
import com.mimevik.app.AppDriver
import com.mimevik.app.AppTestRunner
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.fitnessfirst.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** Checkout of a paid class against the backend stand-in; a phone-sized screen leaves the search results room. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CheckoutJobsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.close()

    private fun text(v: View): String = ((v as? TextView)?.text?.toString() ?: "") +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString(" ") { text(g.getChildAt(it)) } } ?: "")

    /** Taps the shown row of [list] that reads [label], scrolled to the list's end first. */
    private fun tapRow(list: Int, label: String) {
        val rows = driver.view<RecyclerView>(list)
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        driver.settle()
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { label in text(it) }.performClick()
        driver.settle()
    }

    @Test
    fun job24_aPaidClassCheckoutShowsItsSummaryAndADeclinedPaymentBooksNothing() {
        val token = driver.storeSession().accessToken!!
        driver.start()
        driver.tap(R.id.chooseClubLayout)
        tapRow(R.id.results, "Cycle")
        assertTrue(driver.tap(R.id.bookButton) is CheckoutActivity)
        assertEquals("Cycle", driver.text(R.id.textClass))
        assertEquals("SGD15.00", driver.text(R.id.textSubtotal))
        driver.tap(R.id.billingAddressLayout)
        driver.tap(R.id.addBillingAddressButton)
        driver.type(R.id.firstNameInput, "Jo"); driver.type(R.id.lastNameInput, "Member"); driver.type(R.id.streetAddressInput, "1 Main Street")
        driver.type(R.id.postalCodeInput, "123456"); driver.type(R.id.cityInput, "Springfield"); driver.type(R.id.stateInput, "Ohio")
        driver.tap(R.id.continueButton)
        tapRow(R.id.recyclerViewBillingAddress, "Springfield")
        driver.tap(R.id.backButton)
        assertTrue(driver.text(R.id.textBillingAddress).contains("Springfield"))
        val checkout = driver.screen
        assertTrue(driver.tap(R.id.bookButton) is DropInActivity)
        // the drop-in stand-in answered and closed; its answer goes back to checkout as the system would
        val dropIn = shadowOf(driver.screen)
        shadowOf(checkout).receiveResult(driver.screen.intent, dropIn.resultCode, dropIn.resultIntent)
        driver.settle()
        assertFalse(checkout.isFinishing)
        fun api(method: String, path: String) = (URL(driver.server.url() + "/mobile/v4/" + path).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            setRequestProperty("Authorization", "Bearer $token")
        }
        val klass = api("GET", "class/104").inputStream.bufferedReader().readText()
        assertFalse(klass, klass.contains("\"status\":\"booked\""))
        assertEquals(404, api("POST", "checkout/session/cancel").responseCode) // the app has closed the payment session
    }
}
