/*
 * Walks class details, bookings, passes, activity and challenges through AppDriver. Each test
 * signs in by storing a session and then starting the app. Assertions read the screen through
 * texts(), which keeps only TextViews actually visible, and check server state through api(), a
 * raw GET carrying the same token. Asynchronous work is flushed with driver.settle. later() first
 * moves the main looper two seconds of virtual time, for debounced and delayed work. Several tests
 * set a tall screen qualifier so the rows they need fall inside the visible area that texts()
 * requires.
 */
package com.mimevik.app.jobs

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.google.android.material.tabs.TabLayout
import com.mimevik.app.AppDriver
import com.mimevik.app.AppTestRunner
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.other.classdetails.BookingErrorListener
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LockableViewPager
import com.mimevik.app.util.volley.VolleySingleton
import com.ncorti.slidetoact.SlideToActView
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
import java.time.Duration

/** Class details, day passes, my bookings, activity and challenges, through the app's own screens. */
@RunWith(AppTestRunner::class)
class ClassAndTabsJobsTest {
    private val driver = AppDriver()
    /**
     * Set by signIn. api() sends it, so calling api before signIn throws because the lateinit is
     * unset.
     */
    private lateinit var token: String

    @After
    fun tearDown() = driver.close()

    /**
     * storeSession saves a session before start, so the app opens signed in without the login
     * screens; its access token is kept for api().
     */
    private fun signIn() {
        token = driver.storeSession().accessToken!!
        driver.start()
    }

    /** The backend stand-in's answer to a GET with the user's token. */
    private fun api(path: String): String {
        val c = URL(driver.server.url() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer $token")
        return c.inputStream.bufferedReader().readText()
    }

    /**
     * position counts the RecyclerView's laid-out children, not adapter positions, so rows
     * scrolled off screen are not counted.
     */
    private fun tapRow(list: Int, position: Int) {
        driver.view<RecyclerView>(list).getChildAt(position).performClick()
        driver.settle()
    }

    private fun selectTab(position: Int) {
        driver.view<TabLayout>(R.id.tabLayout).getTabAt(position)!!.select()
        driver.settle()
    }

    /** Lets debounced typing and delayed loads run. */
    private fun later() {
        // Runs every main-looper callback due within two seconds of virtual time; settle then lets
        // the requests they start finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        driver.settle()
    }

    /** Every shown text on the screen. */
    private fun texts(v: View = driver.screen.window.decorView): List<String> = when {
        !v.isShown || !v.getGlobalVisibleRect(Rect()) -> emptyList() // not on a page kept off screen
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // room for the results under the refine bars
    fun cancelABookedClassThenBookItAgainLate() {
        signIn()
        driver.tap(R.id.navigation_bookings)
        tapRow(R.id.results, 1)
        assertEquals("Yoga", driver.text(R.id.className))
        assertTrue(texts().contains("Booked"))
        driver.tap(R.id.cancelButton)
        // Cancelling asks first and states the fee; dialogButton confirms.
        assertEquals("Cancelling now costs a fee of SGD5.00. Cancel anyway?", driver.text(R.id.message))
        driver.tap(R.id.dialogButton)
        // The server now lists class 103 among the cancelled bookings.
        assertTrue(api("/mobile/v4/booking/cancelled").contains("\"class_id\":103"))
        driver.tap(R.id.backButton) // My bookings follows the cancel
        assertFalse(texts().contains("Booked"))
        selectTab(3)
        // Finds list rows whose visible text includes Cancelled; exactly two must show on this
        // tab, and the first is opened.
        val cancelled = driver.screen.window.decorView.allViews.filter { it.parent is RecyclerView && "Cancelled" in texts(it) }.toList()
        assertEquals(2, cancelled.size)
        cancelled.first().performClick()
        driver.tap(R.id.dialogButton) // book again, from its search
        later()
        // The server check below shows that this rebooking ends with class 103 upcoming again.
        tapRow(R.id.results, 1)
        // the class starts within the late-cancel window: booking it again asks first
        driver.tap(R.id.bookButton)
        assertTrue(driver.text(R.id.message).startsWith("This class starts soon."))
        // Confirming the late-booking prompt books the class, so the screen shows Booked.
        driver.tap(R.id.dialogButton)
        assertTrue(texts().contains("Booked"))
        assertTrue(api("/mobile/v4/booking/upcoming").contains("\"class_id\":103"))
        driver.tap(R.id.navigation_bookings)
        assertTrue(texts().containsAll(listOf("Booked", "Yoga")))
    }

    /** The full Step class at Central, from the search. */
    private fun openTheFullStepClass() {
        signIn()
        driver.tap(R.id.searchIcon)
        driver.type(R.id.searchBar, "Cen")
        later()
        tapRow(R.id.searchResults, 1)
        later()
        tapRow(R.id.results, 3)
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // room for the results under the refine bars
    fun joinAndLeaveTheWaitlistOfAFullClass() {
        openTheFullStepClass()
        assertTrue(texts().containsAll(listOf("Join the waitlist\nPlace 2", "1 person on the waitlist"))) // one is waiting already
        driver.tap(R.id.bookButton)
        // Joining shows the user's place, one after the person already waiting.
        assertEquals("You are number 2 on the waitlist", driver.text(R.id.dialogTitle))
        driver.tap(R.id.dialogButton)
        assertTrue(api("/mobile/v4/waitlist/class").contains("\"class_id\":102"))
        // Leaving asks for confirmation; afterwards class 102 is gone from the user's waitlist.
        driver.tap(R.id.cancelButton)
        driver.tap(R.id.dialogButton)
        assertFalse(api("/mobile/v4/waitlist/class").contains("\"class_id\":102"))
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    fun aRefusedWaitlistJoinShowsItsReason() {
        driver.server.setTokenLifetime(3 * 86400) // the session outlasts the wait below
        openTheFullStepClass()
        driver.server.advanceClock(2 * 86400) // the class starts while its screen is open
        driver.tap(R.id.bookButton)
        assertEquals("This class has already started.", driver.text(R.id.dialogMessage))
        driver.tap(R.id.dialogButton)
        // a refusal whose body is a JSON array is shown as an error too
        val home = driver.screen as HomeActivity
        val details = home.supportFragmentManager.fragments.filterIsInstance<ClassDetailsFragment>().single()
        BookingErrorListener(details, "joinWaitlist", home, details.classModel!!)
            .onErrorResponse(VolleyError(NetworkResponse(400, "[]".toByteArray(), false, 0, emptyList())))
        driver.settle()
        assertEquals(driver.app.getString(R.string.error_try_again), driver.text(R.id.dialogMessage))
    }

    @Test
    fun myPassesOpensAPassWithItsDetails() {
        signIn()
        // Marketplace row 0 leads to the passes area.
        tapRow(R.id.marketplace, 0)
        driver.tap(R.id.myPurchasedPassesLayout)
        assertEquals("My passes", driver.text(R.id.toolbarTitle))
        tapRow(R.id.results, 1)
        assertEquals("Central", driver.text(R.id.clubNameText))
        assertEquals("DP-501", driver.text(R.id.invoiceText))
        assertEquals("SGD20.00", driver.text(R.id.paidPriceText))
        // a slide whose confirmation is closed leaves the pass to be slid again
        driver.view<SlideToActView>(R.id.swipeButton).run { onSlideCompleteListener!!.onSlideComplete(this) }
        driver.settle()
        // Cancels the dialog instead of tapping its button.
        driver.dialog()!!.cancel()
        driver.settle()
        assertFalse(driver.view<SlideToActView>(R.id.swipeButton).isLocked)
        // today's pass is used by sliding, then confirming
        driver.view<SlideToActView>(R.id.swipeButton).run { onSlideCompleteListener!!.onSlideComplete(this) }
        driver.settle()
        // Confirming marks the pass used: the status text changes and the cancel option is hidden.
        driver.tap(R.id.dialogButton)
        assertEquals("Thank you for coming", driver.text(R.id.firstStatus))
        assertFalse(driver.view<View>(R.id.cancelButtonContainer).isShown)
        later() // the used pass's slider fades out
        assertFalse(driver.view<View>(R.id.swipeLayout).isShown)
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // room for the later pass
    fun aCancelledPassLeavesUpcoming() {
        signIn()
        tapRow(R.id.marketplace, 0)
        driver.tap(R.id.myPurchasedPassesLayout)
        // Opens the row that mentions Harbour, found by text rather than by position.
        driver.screen.window.decorView.allViews.first { it.parent is RecyclerView && "Harbour" in texts(it) }.performClick()
        driver.settle()
        driver.tap(R.id.cancelButtonContainer)
        // Confirming the cancel returns to My passes.
        driver.tap(R.id.dialogButton)
        assertEquals("My passes", driver.text(R.id.toolbarTitle))
        assertFalse(texts().contains("Harbour")) // the list loaded again
    }

    @Test
    fun myBookingsShowUpcomingAndPastTabs() {
        signIn()
        driver.tap(R.id.navigation_bookings)
        assertEquals("Yoga", driver.text(R.id.bookableName))
        // The first tab shows Yoga and not Step; Step only shows on tab 2, opened below.
        assertFalse(texts().contains("Step"))
        // a swiped page selects its tab
        driver.view<LockableViewPager>(R.id.viewPager).currentItem = 1
        driver.settle()
        assertEquals(1, driver.view<TabLayout>(R.id.tabLayout).selectedTabPosition)
        selectTab(2)
        assertTrue(texts().contains("Step"))
        selectTab(3)
        driver.screen.window.decorView.allViews.first { it.parent is RecyclerView && "Cancelled" in texts(it) }.performClick()
        driver.settle()
        // The subtitle carries the cancel date as two-digit day and month and a 20xx year.
        assertTrue(driver.text(R.id.subTitle).matches(Regex("You cancelled this booking on \\d\\d/\\d\\d/20\\d\\d")))
        assertEquals("Zen room", driver.text(R.id.clubRoom)) // the class's room
        driver.tap(R.id.dialogButton) // book again
        // Skipping the first visible text, the next four pair the Class and Location labels with
        // Yoga and Harbour.
        assertEquals(listOf("Class", "Yoga", "Location", "Harbour"), texts().drop(1).take(4)) // its classes, to book again
    }

    @Test
    fun activityShowsTheSessionHistory() {
        signIn()
        driver.tap(R.id.navigation_activity)
        assertEquals("My activity", driver.text(R.id.toolbarTitle))
        assertEquals("Central", driver.text(R.id.bookableName))
        assertEquals("4 visits", driver.text(R.id.visitsCount))
    }

    @Test
    fun aClubWithCheckoutShowsTheRefreshedCheckInQrCode() {
        // Signs in as a different account with country th, instead of the default session.
        driver.storeSession("plus@example.com", "Password5", "th")
        driver.start()
        driver.tap(R.id.navigation_activity)
        // The activity tab shows that member's number, with a QR code and its refresh timer.
        assertEquals("M5005", driver.text(R.id.membershipId))
        assertTrue(driver.view<View>(R.id.qrCode).isShown)
        assertTrue(driver.view<View>(R.id.qrCodeTimer).isShown)
    }

    @Test
    fun joinAClubChallengeAndSeeItsLeaderboard() {
        signIn()
        // the tab's loading bar shows while its requests are pending (the queue held), and hides when answered
        val queue = VolleySingleton.getInstance(driver.app).requestQueue.apply { stop() }
        driver.view<View>(R.id.navigation_challenges).performClick()
        // Only the main looper is idled, so the tab is shown while its requests stay queued.
        shadowOf(Looper.getMainLooper()).idle()
        // A lambda, so the loading view is looked up again each time, in the fragment currently on
        // screen.
        val loading = { (driver.screen as HomeActivity).fragmentHistoryManager.currentFragment!!.requireView().findViewById<View>(R.id.loading)!! }
        assertTrue(loading().isShown)
        queue.start()
        driver.settle()
        assertFalse(loading().isShown)
        // Scrolls so the wanted challenge is laid out before rows are searched by text.
        driver.view<RecyclerView>(R.id.challengesRecyclerView).scrollToPosition(2)
        driver.settle()
        val list = driver.view<RecyclerView>(R.id.challengesRecyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Central regulars" in texts(it) }.performClick()
        driver.settle()
        assertEquals("Most visits at Central in two weeks.", driver.text(R.id.description))
        // The box is ticked before Join. Afterwards the button is hidden, and the server's
        // leaderboard for challenge 3 names the user.
        driver.tap(R.id.checkbox)
        driver.tap(R.id.joinButton)
        assertFalse(driver.view<View>(R.id.joinButton).isShown)
        assertTrue(api("/mobile/v4/gamification/challenges/3/leaderboard").contains("\"first_name\":\"Jo\""))
        driver.tap(R.id.seeLeaderboard)
        // The leaderboard screen's first two visible texts are its title and the challenge name.
        assertEquals(listOf("Leaderboard", "Central regulars"), texts().take(2))
        assertTrue(texts().containsAll(listOf("1", "Jo Member")))
    }
}
