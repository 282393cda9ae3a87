/*
 * Drives the signed-in app end to end under Robolectric through AppDriver, covering the home
 * shell's tabs, the home feed, search and topic results, the upgrade form and push notifications.
 * Each test stores or builds a session, starts an activity, then taps, types and settles before
 * reading views by id. The private api helper asks the backend server directly, so assertions
 * cover what was stored as well as what the screen shows. newProcess runs before every test to
 * drop live values and the broadcast manager left from earlier screens, and tearDown closes the
 * driver afterwards. later, back, texts and tapRow wrap the Robolectric steps the tests repeat.
 */
package com.mimevik.app.jobs

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.shared.SharedUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.hbb20.CountryCodePicker
import com.jaygoo.widget.RangeSeekBar
import com.mimevik.app.AppDriver
import com.mimevik.app.AppTestRunner
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormRequestFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerFragment
import com.mimevik.app.controller.listener.FirebaseService
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.HomeMarketPlaceTypeEnum
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The home shell, home feed, search and topics, upgrade form and push messages. */
@RunWith(AppTestRunner::class)
class HomeJobsTest {
    /**
     * In aFurtherResultsPageShowsItsLoaderWhileItLoads the first use is startSignedIn, inside the
     * try that holds the backend.seed property.
     */
    private val driver by lazy { AppDriver() } // made at first use, so a test may give its backend another seed first

    /** A new process: no live values or broadcast receivers left from an earlier test's screens. */
    @Before
    fun newProcess() {
        // Sets liveData to null on every field of the user, country and mandatory-data storages,
        // so the next screen loads its values again instead of reading what an earlier test's
        // activity put into these process-wide objects.
        LiveStorageRegistry.run { listOf(userStorage, countryDataStorage, mandatoryDataStorage) }.flatMap { it.fields }.forEach { it.liveData = null }
        // Clears LocalBroadcastManager's private static mInstance by reflection, so the next
        // getInstance builds a new manager with none of the receivers that the previous test's
        // activities registered.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs after every test, failed ones included, so whatever the driver holds open is closed
     * before the next test.
     */
    @After
    fun tearDown() = driver.close()

    /** The backend stand-in's answer to [path] with the user's token (a JSON body when given). */
    private fun api(path: String, token: String, body: String? = null): String =
        (URL(driver.server.url() + path).openConnection() as HttpURLConnection).run {
            // Every call carries the bearer token, so the server answers for that user's session;
            // responses of 400 and above are read from the error stream, because inputStream
            // throws for them.
            setRequestProperty("Authorization", "Bearer $token")
            // A body makes the request a POST with a JSON content type; without one,
            // HttpURLConnection sends a GET.
            if (body != null) {
                requestMethod = "POST"; doOutput = true
                setRequestProperty("Content-Type", "application/json"); outputStream.write(body.toByteArray())
            }
            (if (responseCode < 400) inputStream else errorStream).bufferedReader().readText()
        }

    /** Lets debounced typing and delayed loads run. */
    private fun later() {
        // Moves the main looper's clock forward two seconds and runs every task that falls due,
        // which covers debounced search typing and postDelayed loads; settle then lets the driver
        // finish the work those tasks started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        driver.settle()
    }

    /**
     * Back goes through the current activity's OnBackPressedDispatcher, so fragment and tab
     * back-stack callbacks registered there run before the activity itself would finish.
     */
    private fun back() {
        (driver.screen as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        driver.settle()
    }

    /**
     * Collects the text of every TextView under v, depth first, with EditTexts and buttons
     * included because they are TextViews; visibility isn't checked, so hidden views count too.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Clicks the first laid-out row of the list whose texts hold text as one whole entry; rows
     * scrolled off screen aren't children, so they can't match, and first throws
     * NoSuchElementException when nothing matches.
     */
    private fun tapRow(list: Int, text: String) {
        val rv = driver.view<RecyclerView>(list)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { text in texts(it) }.performClick()
        driver.settle()
    }

    /**
     * Opens search on Home, switches to Bookings and comes back: the search bar is still shown, so
     * Home kept its own stack, and one back then pops search and shows the member header.
     */
    @Test
    fun eachTabKeepsItsOwnBackStack() {
        driver.startSignedIn()
        driver.tap(R.id.searchIcon)
        driver.tap(R.id.navigation_bookings)
        assertEquals("My bookings", driver.text(R.id.toolbarTitle))
        driver.tap(R.id.navigation_home)
        assertTrue(driver.view<View>(R.id.searchBar).isShown)
        back()
        assertEquals("Jo Member", driver.text(R.id.memberName))
    }

    @Test
    fun newTermsAreAcceptedInTheDialog() {
        // This account's session opens home with the terms dialog, whose button stays disabled
        // until the checkbox is ticked.
        val token = driver.storeSession("multi@example.com", "Password2").accessToken!!
        assertTrue(driver.start() is HomeActivity)
        assertFalse(driver.view<View>(R.id.dialogButton).isEnabled)
        driver.tap(R.id.checkbox)
        driver.tap(R.id.dialogButton)
        assertNull(driver.dialog())
        // The server then reports the terms as accepted, so the tap was sent and not only the
        // dialog closed.
        assertTrue(api("/mobile/v4/user/terms", token).contains("\"data\":true"))
    }

    @Test
    fun thePenaltyRulesNewsTileOpensTheRules() {
        driver.startSignedIn()
        // The penalty rules tile is a row of the news list, found by its exact title.
        tapRow(R.id.news, "Penalty rules")
        assertEquals("A penalty stops you from booking classes for 7 days.", driver.text(R.id.penaltyRuleText1))
    }

    @Test
    fun logoutLandsOnSignInAndEndsTheSession() {
        driver.startSignedIn()
        driver.tap(R.id.navigation_more)
        // tap returns the activity shown afterwards; a fresh start also lands on sign-in, so the
        // stored session was cleared and not just the screen changed.
        assertTrue(driver.tap(R.id.logout) is AuthActivity)
        assertTrue(driver.start() is AuthActivity)
    }

    @Test
    fun homeShowsTheProfileAndMessagesAndRefreshesOnPull() {
        val token = driver.storeSession().accessToken!!
        driver.start()
        assertEquals("Bronze", driver.text(R.id.memberTier))
        // Tapping the tier opens the next-tier dialog, which the dialog button closes again before
        // the member details are read.
        driver.tap(R.id.memberTier)
        assertEquals("Visit your club 1 more time to reach the next tier.", driver.text(R.id.nextTierMessage))
        driver.tap(R.id.dialogButton)
        assertEquals("Membership\n10001\nSingapore", driver.text(R.id.memberDetails))
        assertEquals("Clubs have reopened. Check the latest club rules before you visit.", driver.text(R.id.messageText))
        driver.tap(R.id.messageDismiss)
        // The dismissal's follow-up work is delayed, so the looper has to run on before the
        // message list is empty.
        later()
        assertEquals(0, driver.view<ListView>(R.id.homepageMessages).count)
        // Changes the first name on the server only, so the new name can reach the screen only if
        // pullHome fetches the profile again.
        api("/mobile/v4/user/update/info", token, """{"first_name":"Kim"}""")
        pullHome()
        assertEquals("Kim Member", driver.text(R.id.memberName))
    }

    /**
     * Calls SwipeRefreshLayout's private listener, read by reflection from mListener, because
     * setRefreshing(true) from code doesn't notify it; this runs the same handler that a real pull
     * does.
     */
    private fun pullHome() {
        val pull = driver.view<SwipeRefreshLayout>(R.id.pullToRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        driver.settle()
    }

    /** Past the access token's lifetime, the next load renews the session with the refresh token: home loads again, signed in. */
    @Test
    fun aSessionThatRunsOutOnHomeIsRenewedByTheNextLoad() {
        val token = driver.storeSession().accessToken!!
        driver.start()
        api("/mobile/v4/user/update/info", token, """{"first_name":"Kim"}""")
        // Moves the server clock 3601 seconds, one past an hour, which the KDoc above takes as
        // past the access token's lifetime; the refresh token is still accepted.
        driver.server.advanceClock(3601)
        pullHome()
        assertTrue(driver.screen is HomeActivity)
        // No relogin dialog shows, so the renewal happened without asking the user.
        assertNull(driver.dialog())
        assertEquals("Kim Member", driver.text(R.id.memberName))
    }

    /** Past the access token's lifetime with a refresh token that is refused too, the Bookings tab leads to sign-in again. */
    @Test
    fun aSessionThatRunsOutWithARefusedRefreshTokenAsksToSignInAgain() {
        // Overwrites the stored session under idp_token with a refresh token the server doesn't
        // know, so renewal after expiry is refused.
        SharedUtils.saveValue(driver.app, driver.storeSession().copy(refreshToken = "no-such-token"), "idp_token")
        driver.start()
        driver.server.advanceClock(3601)
        // The Bookings load meets the expired token, renewal fails, and the app moves to sign-in
        // with the relogin alert over it.
        assertTrue(driver.tap(R.id.navigation_bookings) is AuthActivity)
        assertEquals(driver.app.getString(R.string.app_relogin_alert_description), driver.text(R.id.dialogMessage))
    }

    @Test
    fun theReferAFriendTileSharesTheReferralLink() {
        driver.startSignedIn()
        // The carousel's first child is its RecyclerView of cards; the referral card is found by
        // its exact text.
        val cards = driver.view<ViewGroup>(R.id.carousel).getChildAt(0) as RecyclerView
        (0 until cards.childCount).map { cards.getChildAt(it) }.first { "REFER A FRIEND" in texts(it) }.performClick()
        // The share is started as a chooser whose EXTRA_INTENT holds the send intent with the
        // referral link.
        val send = shadowOf(driver.screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("referrerid=REF5001"))
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // room for the results under the refine bars
    fun searchingAClubListsItsClassesRefinedByClassAndPrice() {
        val token = driver.storeSession().accessToken!!
        driver.start()
        driver.tap(R.id.searchIcon)
        // A query that matches nothing shows the no-result layout once the debounce has passed.
        driver.type(R.id.searchBar, "zzz")
        later()
        assertTrue(driver.view<View>(R.id.noResultLayout).isShown)
        driver.type(R.id.searchBar, "Har")
        later()
        val rows = driver.view<RecyclerView>(R.id.searchResults).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        (rows.first { "Harbour" in texts(it) } as ViewGroup).getChildAt(1).performClick() // the favourite star
        driver.settle()
        // [^}]* keeps the match inside Harbour's own JSON object, so another club's favorite flag
        // can't satisfy it.
        assertTrue(Regex(""""name":"Harbour",[^}]*"favorite":true""").containsMatchIn(api("/mobile/v4/data/clubs", token)))
        tapRow(R.id.searchResults, "Harbour")
        later()
        assertEquals("Harbour", driver.text(R.id.locationText))
        assertTrue(texts(driver.view(R.id.viewPager)).containsAll(listOf("Yoga", "Cycle")))
        driver.tap(R.id.filterButton)
        // Sets the range straight on the seek bar, with no drag gestures.
        driver.view<RangeSeekBar>(R.id.priceSeekBar).values = listOf(0f, 1f) // free classes only
        driver.tap(R.id.applyButton)
        later()
        // Yoga stays and Cycle goes, so the price filter reached the club's results after apply.
        assertEquals(listOf(true, false), listOf("Yoga", "Cycle").map { it in texts(driver.view(R.id.viewPager)) })
        // The class refine bar reuses the search results list; choosing Step replaces the class,
        // so Yoga leaves the results.
        driver.tap(R.id.classRefine)
        tapRow(R.id.searchResults, "Step")
        later()
        assertEquals("Step", driver.text(R.id.subTopicText))
        assertFalse("Yoga" in texts(driver.view(R.id.viewPager)))
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // room for every club row
    fun searchStarsClubsAtOnceAndShowsNoResultsOnlyWithoutAny() {
        val token = driver.storeSession().accessToken!!
        driver.start()
        driver.tap(R.id.searchIcon)
        // Returns every laid-out result row that holds name as a whole text, so a club listed
        // under both favourites and all clubs gives two rows.
        fun rows(name: String) = driver.view<RecyclerView>(R.id.searchResults).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }.filter { name in texts(it) }
        for (club in listOf("Harbour", "Central")) {
            (rows(club).first() as ViewGroup).getChildAt(1).performClick() // its star
            driver.settle()
            assertEquals(club, 2, rows(club).size) // under the favourites too, at once
        }
        // Exactly two favourite flags on the server, one for each club starred above and none for
        // any other.
        assertEquals(2, Regex(""""favorite":true""").findAll(api("/mobile/v4/data/clubs", token)).count())
        tapRow(R.id.searchResults, "Harbour") // now a recent search
        later()
        // Back returns from Harbour's results to the search list, which now also lists Harbour as
        // a recent search.
        back()
        (rows("Harbour").first() as ViewGroup).getChildAt(1).performClick() // its star, under the favourites
        driver.settle()
        // Checks each Harbour row's star drawable resource; neither reads as on after the unstar,
        // so the recent row and the all-clubs row follow one favourite state.
        assertEquals(listOf(false, false), rows("Harbour").map { shadowOf(((it as ViewGroup).getChildAt(1) as ImageView).drawable).createdFromResId == android.R.drawable.btn_star_big_on }) // recent and all
        driver.type(R.id.searchBar, "zzqx")
        later()
        assertTrue(driver.view<View>(R.id.noResultLayout).isShown)
        driver.type(R.id.searchBar, "Cyc")
        later()
        // A class name still finds results, so the no-result layout shows only when nothing at all
        // matches.
        assertEquals(listOf(false, true), listOf(driver.view<View>(R.id.noResultLayout).isShown, rows("Cycle").isNotEmpty()))
    }

    /** The card shows the club of the latest booking (Harbour); its results are refined to another club. */
    @Test
    fun theQuickSearchClubCardStarsItsClubAndOpensItsResults() {
        val token = driver.storeSession().accessToken!!
        driver.start()
        // The card's child 1 is its star and the card itself opens the club's results.
        val card = driver.view<ViewGroup>(R.id.quickSearchClubView)
        card.getChildAt(1).performClick() // its star
        driver.settle()
        // The same bounded regex as in search: the flag must sit in Harbour's own object.
        assertTrue(Regex(""""name":"Harbour",[^}]*"favorite":true""").containsMatchIn(api("/mobile/v4/data/clubs", token)))
        card.performClick()
        later()
        assertEquals("Harbour", driver.text(R.id.locationText))
        // The location refine bar reuses the search bar and results list, so the club is typed and
        // picked as in search.
        driver.tap(R.id.locationRefine)
        driver.type(R.id.searchBar, "Cen")
        later()
        tapRow(R.id.searchResults, "Central")
        later()
        assertEquals("Central", driver.text(R.id.locationText)) // the refined club, not the one the results opened with
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // room for all the results under the refine bars
    fun aPlaceFoundByNameGivesResultsNearItThatTheFiltersNarrow() {
        driver.startSignedIn()
        driver.tap(R.id.searchIcon)
        driver.type(R.id.searchBar, "raffles")
        later()
        tapRow(R.id.searchResults, "Raffles Place")
        later()
        // Reads every text in the results pager, shown or not.
        fun shown() = texts(driver.view(R.id.viewPager))
        assertTrue(shown().containsAll(listOf("Central", "Harbour", "Eastside", "Step")))
        // Each change opens the filter sheet, applies it and waits for the reload; the sheet keeps
        // earlier choices, so the changes add up across calls.
        fun filter(set: () -> Unit) {
            driver.tap(R.id.filterButton)
            set()
            driver.tap(R.id.applyButton)
            later()
        }
        filter { driver.view<RangeSeekBar>(R.id.distanceSeekBar).values = listOf(2f, 50f) }
        // Only Central is left of the three clubs after the distance change.
        assertEquals(listOf(true, false, false), listOf("Central", "Harbour", "Eastside").map { it in shown() }) // Harbour 3.8 km away
        // Puts the distance back and turns the brand restriction on: Harbour returns while
        // Eastside stays out.
        filter { driver.view<RangeSeekBar>(R.id.distanceSeekBar).values = listOf(50f, 50f); driver.view<View>(R.id.restrictBrandSwitch).performClick() }
        assertEquals(listOf(true, true, false), listOf("Central", "Harbour", "Eastside").map { it in shown() }) // Eastside is another brand's
        filter { driver.view<View>(R.id.onlyCapacitySwitch).performClick() }
        assertFalse("Step" in shown()) // full
        // The badge reads 2 with the brand and capacity switches on, so the distance at 50 and 50
        // isn't counted as a filter.
        assertEquals("2", driver.text(R.id.filterButtonCount))
        filter { driver.view<RangeSeekBar>(R.id.priceSeekBar).values = listOf(10f, 100f) }
        assertEquals(listOf(false, true), listOf("Central", "Harbour").map { it in shown() }) // only Harbour's paid Cycle
        // The price range adds the third active filter.
        assertEquals("3", driver.text(R.id.filterButtonCount))
        driver.tap(R.id.filterButton)
        // Reopening the sheet shows the two switches still on and the availability switch
        // untouched.
        assertEquals(listOf(true, true, false), listOf(R.id.restrictBrandSwitch, R.id.onlyCapacitySwitch, R.id.onlyAvailableSwitch).map { driver.view<SwitchCompat>(it).isChecked })
    }

    /** 25 more classes at Central than the seed's: its results come in two pages. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp") // room for the results under the refine bars
    fun aFurtherResultsPageShowsItsLoaderWhileItLoads() {
        // Reads the repository's seed from the working directory, appends 25 copies of its first
        // class with ids 1000 to 1024, and points backend.seed at a temp file holding the result.
        val seed = JsonParser.parseString(File("stubs/backend/seed.json").readText()).asJsonObject
        val classes = seed.getAsJsonArray("classes")
        repeat(25) { classes.add(classes[0].deepCopy().asJsonObject.apply { addProperty("id", 1000 + it) }) }
        System.setProperty("backend.seed", File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }.path)
        // The property is cleared even when start fails, so later tests in the same process get
        // the default seed.
        try { driver.startSignedIn() } finally { System.clearProperty("backend.seed") }
        driver.tap(R.id.searchIcon)
        driver.type(R.id.searchBar, "Cen")
        later()
        tapRow(R.id.searchResults, "Central")
        later()
        // Walks fragments and their children recursively, because the pager's pages are nested
        // child fragments.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // Several pager pages may exist at once; the one whose view is shown is taken.
        val page = all((driver.screen as FragmentActivity).supportFragmentManager).filterIsInstance<HomeTabSearchResultPagerFragment>().first { it.requireView().isShown }.requireView()
        val loader = page.findViewById<View>(R.id.paginationLoader)
        // Scrolling far past the list's height reaches its end and starts the next page load; the
        // loader is read before settle lets that load finish.
        page.findViewById<RecyclerView>(R.id.results).scrollBy(0, 100000) // to the end of the first page
        assertEquals(View.VISIBLE, loader.visibility) // while the second loads
        driver.settle()
        assertEquals(View.GONE, loader.visibility)
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // room for the results under the refine bars
    fun aSubTopicMarkedFavouriteInTopicDetailsIsStoredAndSeeAllListsTheTopicsClasses() {
        val token = driver.storeSession().accessToken!!
        driver.start()
        tapRow(R.id.topics, "Cardio")
        assertEquals("Cardio", driver.text(R.id.toolbarTitle))
        val rv = driver.view<RecyclerView>(R.id.subTopics)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { "Cycle" in texts(it) }.findViewById<View>(R.id.favoriteStar).performClick()
        driver.settle()
        assertEquals(2, (0 until rv.childCount).count { "Cycle" in texts(rv.getChildAt(it)) }) // listed under the favourites too
        // The regex ties the favourite flag to the topic with id 11 named Cycle.
        assertTrue(Regex(""""id":11,"name":"Cycle",[^}]*"favorite":true""").containsMatchIn(api("/mobile/v4/data/topics", token)))
        driver.tap(R.id.seeAllButton)
        later()
        // See all lists the Cardio topic's classes: Cycle and Step, but not Yoga.
        assertEquals(listOf(true, true, false), listOf("Cycle", "Step", "Yoga").map { it in texts(driver.view(R.id.viewPager)) })
        driver.tap(R.id.classRefine)
        tapRow(R.id.searchResults, "Step")
        later()
        assertEquals(listOf(false, true), listOf("Cycle", "Step").map { it in texts(driver.view(R.id.viewPager)) })
    }

    @Test
    fun anUpgradeRequestIsSentAndThanked() {
        driver.startSignedIn()
        driver.tap(R.id.navigation_more)
        driver.tap(R.id.membership)
        // The click goes to the upgrade button's first child view.
        driver.view<ViewGroup>(R.id.membershipUpgradeButton).getChildAt(0).performClick()
        driver.settle()
        driver.type(R.id.requestInput, "Please call me about an upgrade.")
        sendUpgradeForm(R.id.contactByEmail)
    }

    /** The upgrade form starts on the user's number and address; a new number goes with its country code, [choice] sends it: the thanks page shows. */
    private fun sendUpgradeForm(choice: Int) {
        // The picker starts on the user's stored number with its country code.
        assertEquals("+6591234567", driver.view<CountryCodePicker>(R.id.ccp).fullNumberWithPlus) // not the picker's default country
        assertEquals("member@example.com", driver.text(R.id.mailInput))
        assertNull(driver.view<TextInputLayout>(R.id.phoneLayout).error)
        // A local number typed in keeps the picker's country, so the view model holds it with +65.
        driver.type(R.id.phoneInput, "98765432")
        driver.tap(choice)
        // Finds the only form fragment among the nested fragments to read the number the request
        // will carry; single throws if there are none or two.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        val form = all((driver.screen as FragmentActivity).supportFragmentManager).filterIsInstance<ParentUpgradeFormRequestFragment>().single()
        assertEquals("+6598765432", form.getParentViewModel()!!.personalPhoneNumber.value) // what the request sends
        driver.tap(R.id.btnSubmit)
        // The thanks page's home button is shown after submit.
        assertTrue(driver.view<View>(R.id.btnHome).isShown)
    }

    /** The marketplace offers no upgrade tile (it shows virtual classes only with access): the form opens from its action. */
    @Test
    fun aVirtualClassUpgradeRequestIsSentAndThanked() {
        driver.startSignedIn()
        (driver.screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<HomeTabMainFragment>().single()
            .onMarketplaceAction(HomeMarketPlaceTypeEnum.MARKET_VC_UPGRADE)
        driver.settle()
        driver.view<ViewGroup>(R.id.upgradeMembershipButton).getChildAt(0).performClick()
        driver.settle()
        assertEquals("SGD39.00", driver.text(R.id.offerPrice))
        // The second tab lists both prices; tab 0 is selected again before the form is sent.
        driver.view<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        driver.settle()
        assertEquals(listOf("SGD39.00", "SGD19.00"), texts(driver.view(R.id.vodOptionsCall)).filter { it.startsWith("SGD") })
        driver.view<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        driver.settle()
        // Here the checkbox is the contact choice passed to the shared form steps.
        sendUpgradeForm(R.id.checkbox)
    }

    @Test
    fun thePersonalTrainingAndVirtualClassPagesLoad() {
        // This account's session with country th shows the marketplace tiles; tile 0 opens
        // personal training and tile 1 virtual classes.
        driver.storeSession("plus@example.com", "Password5", "th")
        val home = driver.start()
        for ((tile, page) in listOf(0 to "personal-training", 1 to "virtual-classes")) {
            home.findViewById<RecyclerView>(R.id.marketplace).getChildAt(tile).performClick()
            driver.settle()
            // The page must load without the retry view, at the server's /web path for that tile.
            assertFalse(driver.view<View>(R.id.retryView).isShown)
            val url = shadowOf(driver.view<WebView>(R.id.webView)).lastLoadedUrl
            assertTrue(url.startsWith("${driver.server.url()}/web/$page?"))
            // Fetches the loaded URL directly and checks it greets the user by first name.
            assertTrue(URL(url).readText().contains("Welcome, Noi."))
        }
    }

    @Test
    fun aPushMessageShowsANotificationThatOpensHome() {
        driver.startSignedIn()
        val message = RemoteMessage.Builder("sender@fcm").addData("title", "New classes").addData("body", "Cycle is back").build()
        // Builds and creates the messaging service under Robolectric and hands it a data-only
        // message, as the messaging library would.
        Robolectric.buildService(FirebaseService::class.java).create().get().onMessageReceived(message)
        // Exactly one notification is posted, and its title comes from the message's data.
        val shown = shadowOf(driver.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("New classes", shadowOf(shown).contentTitle)
        // savedIntent is the intent inside the notification's PendingIntent; it must target
        // SplashActivity.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        // Starting Splash with that intent while signed in goes on to home.
        assertTrue(driver.start(SplashActivity::class.java, tap) is HomeActivity)
    }
}
