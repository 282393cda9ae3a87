package com.mimevik.app.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.adyen.checkout.dropin.DropIn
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
import org.robolectric.shadows.ShadowSystemClock
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

/** Checkout of a paid class and of a day pass against the backend stand-in; a phone-sized screen leaves the search results room. */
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

    /** Adds a billing address in the checkout and chooses it. */
    private fun chooseNewAddress() {
        driver.tap(R.id.billingAddressLayout)
        driver.tap(R.id.addBillingAddressButton)
        driver.type(R.id.firstNameInput, "Jo"); driver.type(R.id.lastNameInput, "Member"); driver.type(R.id.streetAddressInput, "1 Main Street")
        driver.type(R.id.postalCodeInput, "123456"); driver.type(R.id.cityInput, "Springfield"); driver.type(R.id.stateInput, "Ohio")
        driver.tap(R.id.continueButton)
        tapRow(R.id.recyclerViewBillingAddress, "Springfield")
        driver.tap(R.id.backButton)
    }

    /** Taps Pay; the drop-in stand-in pays and closes, and its answer goes back to [checkout] as the system would. */
    private fun pay(checkout: Activity) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the double-tap guard
        checkout.findViewById<View>(R.id.bookButton).performClick()
        assertTrue(driver.settle() is DropInActivity)
        passBack(driver.screen, checkout)
    }

    /** The result of [from] goes back to [to], as the system would. */
    private fun passBack(from: Activity, to: Activity) {
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        driver.settle()
    }

    private lateinit var token: String

    /** Signed in, from the start through Harbour's paid Cycle class (104) to its checkout: the class screen and the checkout. */
    private fun openPaidClassCheckout(): Pair<Activity, Activity> {
        token = driver.storeSession().accessToken!!
        driver.start()
        driver.tap(R.id.chooseClubLayout)
        tapRow(R.id.results, "Cycle")
        val details = driver.screen
        val checkout = driver.tap(R.id.bookButton)
        assertTrue(checkout is CheckoutActivity)
        return details to checkout
    }

    private fun api(method: String, path: String) = (URL(driver.server.url() + "/mobile/v4/" + path).openConnection() as HttpURLConnection)
        .apply { requestMethod = method; setRequestProperty("Authorization", "Bearer $token") }

    private fun paidClass() = api("GET", "class/104").inputStream.bufferedReader().readText()

    @Test
    fun aPaidClassIsDeclinedFirstThenPaidAndBooked() {
        val (details, checkout) = openPaidClassCheckout()
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(details) // covered by the checkout, as on a device
        assertEquals("Cycle", driver.text(R.id.textClass))
        assertEquals("SGD15.00", driver.text(R.id.textSubtotal))
        chooseNewAddress()
        assertTrue(driver.text(R.id.textBillingAddress).contains("Springfield, Ohio, SG")) // the user's country
        DropIn.setNextResult(Activity.RESULT_CANCELED, Intent().putExtra(DropIn.ERROR_REASON_KEY, "Canceled by user"))
        pay(checkout)
        assertEquals(404, api("POST", "checkout/session/cancel").responseCode) // leaving the drop-in closed the payment session
        pay(checkout)
        assertEquals("The payment was declined. Please try another card.", driver.text(R.id.dialogMessage))
        assertFalse(checkout.isFinishing)
        val klass = paidClass()
        assertFalse(klass, klass.contains("\"status\":\"booked\""))
        driver.tap(R.id.dialogButton)
        driver.server.setPaymentsSucceed(true)
        pay(checkout)
        assertTrue(checkout.isFinishing)
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(details) // shown again
        passBack(checkout, details)
        assertEquals("Booked", details.findViewById<View>(R.id.classStatusTag).findViewById<TextView>(R.id.statusTagTextView).text.toString()) // paid, not pending
        assertEquals("Cancel booking", details.findViewById<TextView>(R.id.cancelButton).text.toString()) // a paid place, not a saved one
    }

    @Test
    fun aTurnOfThePhoneInTheCheckoutKeepsTheHeldPlace() {
        openPaidClassCheckout().second.recreate()
        driver.settle()
        assertTrue(paidClass().contains("\"status\":\"reserved\""))
    }

    @Test
    fun theHeldPlaceCountsDownAndItsEndAsksToBookAgain() {
        val checkout = openPaidClassCheckout().second
        assertTrue(paidClass().contains("\"status\":\"reserved\""))
        assertTrue(driver.text(R.id.timerTextView).matches(Regex("Your place is held for (15:00|14:59)"))) // counting down
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertTrue(driver.text(R.id.timerTextView).matches(Regex("Your place is held for (10:00|9:59)")))
        driver.server.advanceClock(900)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        driver.settle()
        assertEquals("Your reservation has expired. Please book the class again.", driver.text(R.id.message))
        driver.tap(R.id.dialogButton)
        assertTrue(checkout.isFinishing) // back to the class, to book it again
        assertTrue(paidClass().contains("\"status\":\"available\"")) // the backend let the place go
    }

    @Test
    fun aDayPassIsDeclinedFirstThenPaidAndListedInMyPasses() {
        driver.startSignedIn()
        driver.view<RecyclerView>(R.id.marketplace).getChildAt(0).performClick()
        driver.settle()
        tapRow(R.id.clubListRecyclerView, "Central")
        val passes = driver.screen
        tapRow(R.id.passRecyclerView, "Day pass")
        val purchase = driver.screen
        LocalDate.now(ZoneId.of("Asia/Singapore")).let { driver.view<DatePicker>(R.id.solteTiaDatePicker).updateDate(it.year, it.monthValue - 1, it.dayOfMonth) } // the club's today (the test's phone is in UTC)
        val checkout = driver.tap(R.id.continueButton)
        assertTrue(checkout is CheckoutActivity)
        assertEquals("Day pass", driver.text(R.id.textClass))
        assertTrue(text(driver.view(R.id.clubLayout)).contains("Central"))
        chooseNewAddress()
        pay(checkout)
        assertEquals("The payment was declined. Please try another card.", driver.text(R.id.dialogMessage))
        driver.tap(R.id.dialogButton)
        driver.server.setPaymentsSucceed(true)
        pay(checkout)
        passBack(checkout, purchase)
        passBack(purchase, passes)
        assertEquals("My passes", passes.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        val upcoming = passes.findViewById<RecyclerView>(R.id.results).let { rv -> (0 until rv.childCount).map { text(rv.getChildAt(it)) } }
        assertEquals(upcoming.toString(), 3, upcoming.count { "Booked" in it && ("Central" in it || "Harbour" in it) }) // the seeded two and the new one, with their clubs
    }
}
