/*
 * Runs the More tab's account, billing, settings, referral and feedback flows end to end through
 * AppDriver, checking both the screens and what the backend server stored through api. Most tests
 * begin with openMore, which stores a session for a seeded user, starts the app, opens More and
 * returns the access token for later api checks. ShadowSystemClock is moved forward before
 * repeated taps on guarded buttons, and the server's clock or maintenance mode is changed between
 * steps to reach the expired-session and maintenance paths. The texts helper reads only shown
 * views, so text on hidden layouts can't satisfy an assertion.
 */
package com.mimevik.app.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.AppDriver
import com.mimevik.app.AppTestRunner
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.MaintenanceModeDialog
import com.mimevik.app.controller.dialog.MaintenanceModeLiteDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.ui.ClubView
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** The More tab's jobs (account, billing and payment methods, settings, refer and feedback) against the backend stand-in. */
@RunWith(AppTestRunner::class)
class MoreJobsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own driver.
     */
    private val driver = AppDriver()

    /**
     * Runs after every test, failed ones included, so the driver is closed before the next test.
     */
    @After
    fun tearDown() = driver.close()

    /** What the backend stand-in answers [path] for the session that [token] signs. */
    private fun api(token: String, path: String, post: Boolean = false): String =
        (URL(driver.server.url() + "/mobile/v4/" + path).openConnection() as HttpURLConnection).run {
            // The bearer token makes the server answer for that session.
            setRequestProperty("Authorization", "Bearer $token")
            // A POST here has no body; the answer is read from inputStream, which throws
            // IOException for 400 and above, so a refused call fails the test.
            if (post) requestMethod = "POST"
            inputStream.bufferedReader().readText()
        }

    /** All texts of the screen's shown views. */
    private fun texts(v: View = driver.screen.window.decorView): List<String> = if (!v.isShown) emptyList() else
        listOfNotNull((v as? TextView)?.text?.toString()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Defaults to the seeded member account; the returned access token lets a test check the
     * server's stored state with api.
     */
    private fun openMore(email: String = "member@example.com", password: String = "Password1"): String {
        val token = driver.storeSession(email, password).accessToken!!
        driver.start()
        driver.tap(R.id.navigation_more)
        return token
    }

    @Test
    fun anUpdatedPasswordSignsIn() {
        openMore("penalised@example.com", "Password3")
        driver.tap(R.id.account)
        driver.tap(R.id.changePassword)
        // Continue stays disabled while the password fields are empty.
        assertFalse(driver.view<View>(R.id.continueButton).isEnabled)
        driver.type(R.id.oldPasswordInput, "Password8")
        driver.type(R.id.newPasswordInput, "Password9")
        driver.type(R.id.confirmNewPasswordInput, "Password9")
        driver.tap(R.id.continueButton)
        // A wrong current password is refused with this dialog and the form stays open to retry.
        assertEquals("The current password is not correct. Please try again.", driver.text(R.id.dialogMessage))
        driver.tap(R.id.dialogButton)
        driver.type(R.id.oldPasswordInput, "Password3")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the double-tap guard
        driver.tap(R.id.continueButton)
        assertEquals("Account", driver.text(R.id.toolbarTitle))
        // The success sentence must be among the shown texts of the account screen; the assertion
        // message lists them all when it isn't.
        assertTrue(texts().toString(), texts().contains("Your password has been updated."))
        driver.tap(R.id.deleteAccount)
        assertEquals("We are sorry to see you go", driver.text(R.id.deleteAccountTitle))
        // Storing a session with Password9 checks that the server accepts the new password.
        driver.storeSession("penalised@example.com", "Password9")
    }

    /** A refused deletion is told in a sentence on a screen that stays usable; a session run out leads on as elsewhere; a deletion signs out. */
    @Test
    fun aRefusedDeletionIsToldAndASubmittedOneSignsOut() {
        val token = openMore()
        // Each confirmation first passes the double-tap guard, then taps delete and the dialog's
        // confirm, and returns the activity shown afterwards.
        fun confirmDeletion(): Activity {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the double-tap guard
            driver.tap(R.id.deleteAccountButton)
            return driver.tap(R.id.dialogButton)
        }
        fun openTickedDeletion() {
            driver.tap(R.id.account)
            driver.tap(R.id.deleteAccount)
            driver.tap(R.id.checkbox)
        }
        openTickedDeletion()
        api(token, "user/account/delete", post = true) // requested already: 409
        confirmDeletion()
        // The toast's only TextView carries the refusal sentence.
        assertEquals("Your account deletion has already been requested.", (ShadowToast.getLatestToast().view as ViewGroup).allViews.filterIsInstance<TextView>().single().text.toString())
        // The button is enabled again, so the user can try once more.
        assertTrue(driver.view<View>(R.id.deleteAccountButton).isEnabled)
        // Cancels the earlier request so that the app's next deletion can go through.
        api(token, "user/account/delete/cancel", post = true)
        driver.server.advanceClock(3601) // the session runs out: 401
        val before = driver.screen
        assertTrue(confirmDeletion().let { it is HomeActivity && it != before }) // the app's start again, renewed with the refresh token
        driver.tap(R.id.navigation_more)
        openTickedDeletion()
        // A deletion the server accepts signs out to the auth screen headed Deletion requested.
        assertTrue(confirmDeletion() is AuthActivity)
        assertEquals("Deletion requested", driver.text(R.id.titleTextView))
    }

    @Test
    fun personalDetailsTakeAnAvatarAndShowTheMaintenanceDialogs() {
        openMore()
        driver.tap(R.id.account)
        driver.tap(R.id.personalDetails)
        assertEquals("10001", driver.text(R.id.membershipIdText))
        // A 4x4 PNG written to a temp file serves as the picked image.
        val picture = File.createTempFile("avatar", ".png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        driver.view<View>(R.id.btnEditAvatar).performClick() // the picker has no component for the driver to follow
        // Hands the picker's result straight to the activity with the file's Uri as data.
        shadowOf(driver.screen).receiveResult(shadowOf(driver.app).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        driver.settle()
        assertTrue(driver.view<View>(R.id.btnDeleteAvatar).isShown)
        // createdFromResId is -1 for a drawable not made from a resource.
        assertEquals(-1, shadowOf(driver.view<ImageView>(R.id.imgAvatar).drawable).createdFromResId) // the picture, not the placeholder
        // For each maintenance mode, leaving and reopening personal details must show the matching
        // dialog class.
        for ((mode, dialog) in listOf("light" to MaintenanceModeLiteDialog::class.java, "full" to MaintenanceModeDialog::class.java)) {
            driver.server.setMaintenanceMode(mode)
            driver.tap(R.id.backButton)
            // Moves the system clock past the double-tap guard before the reopening tap.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            driver.tap(R.id.personalDetails)
            assertTrue(mode, dialog.isInstance(driver.dialog()))
            driver.dialog()!!.dismiss()
            driver.settle() // its dismiss callback clears its shown flag
        }
        assertEquals(0, ShadowToast.shownToastCount()) // not even for the maintenance status "none"
    }

    @Test
    fun anAddedBillingAddressIsListedAndADeletedCardLeavesTheList() {
        val token = openMore()
        driver.tap(R.id.account)
        driver.tap(R.id.billingAddress)
        driver.tap(R.id.addBillingAddressButton)
        driver.type(R.id.firstNameInput, "Jo"); driver.type(R.id.lastNameInput, "Member"); driver.type(R.id.streetAddressInput, "1 Main Street")
        driver.type(R.id.postalCodeInput, "123456"); driver.type(R.id.cityInput, "Springfield"); driver.type(R.id.stateInput, "Ohio")
        driver.tap(R.id.continueButton)
        assertTrue(texts().toString(), texts().any { "1 Main Street" in it })
        // The address is stored on the server too, not only listed.
        assertTrue(api(token, "user/addresses").contains("Springfield"))
        driver.tap(R.id.backButton)
        driver.tap(R.id.paymentMethods)
        // btnAction then deleteButton removes the card ending 1111, while the card ending 4444
        // stays listed.
        driver.tap(R.id.btnAction)
        driver.tap(R.id.deleteButton)
        assertFalse(texts().contains("Card ending in 1111"))
        assertTrue(texts().contains("Card ending in 4444"))
        // The server no longer holds the deleted card's id.
        assertFalse(api(token, "user/payment/methods").contains("RD-0001"))
    }

    @Test
    fun milesAsDistanceUnitShowsAndIsKept() {
        val token = openMore()
        driver.tap(R.id.distanceUnit)
        driver.tap(R.id.miles)
        driver.tap(R.id.navigation_more)
        assertEquals("Miles", driver.text(R.id.currentDistanceUnit))
        // The unit is saved on the server's user record.
        assertTrue(api(token, "user/me").contains("\"measurement_unit\":\"miles\""))
        driver.tap(R.id.notifications)
        // The notification settings read events on and offers off.
        assertEquals(listOf("On", "Off"), listOf(driver.text(R.id.eventsNotificationsStatus), driver.text(R.id.offersNotificationsStatus)))
    }

    @Test
    fun thePenaltyShowsItsDaysAndTheUnattendedClasses() {
        openMore("penalised@example.com", "Password3")
        driver.tap(R.id.penalty)
        // Dates show as month, day and year; start and end lie exactly 7 days apart.
        val day = DateTimeFormatter.ofPattern("MM/dd/yyyy")
        assertEquals(7, ChronoUnit.DAYS.between(LocalDate.parse(driver.text(R.id.startOnValue), day), LocalDate.parse(driver.text(R.id.endOnValue), day)))
        // The class date is a range split at " to ", whose two ends must differ.
        val (from, to) = driver.text(R.id.classDate).split(" to ")
        assertNotEquals(from, to)
        assertTrue(texts().containsAll(listOf("Central", "Harbour")))
        // Counts log lines that report the penalty screen; exactly one means the view was reported
        // once.
        assertEquals(1, ShadowLog.getLogs().count { it.msg.contains("screen_name=more_penalty") }) // one view reported once
    }

    @Test
    fun darkThemeTurnsTheNightModeOn() {
        openMore()
        driver.tap(R.id.darkMode)
        driver.tap(R.id.deviceSettingsToggle)
        driver.tap(R.id.darkThemeButton)
        // AppCompat's default night mode is process-wide, so it reads YES after the theme is
        // chosen.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // the recreated home stopped only its own request queue: the app still reaches the backend
        assertTrue(driver.start() is HomeActivity)
    }

    @Test
    fun signingInToAnotherCountryBringsItsSettings() {
        openMore()
        driver.tap(R.id.country)
        driver.tap(R.id.reloginButton) // the seed's ff_unique_email_v2 changes the country by signing in again
        // Taps the consent switches and the email option in order in the sign-in flow.
        listOf(R.id.switchTextview, R.id.checkboxTandc, R.id.checkboxParq, R.id.buttonEmail).forEach { driver.tap(it) }
        driver.pick(R.id.countryPicker, 2)
        driver.tap(R.id.continueButton)
        driver.type(R.id.mailInput, "member@example.com"); driver.type(R.id.passwordInput, "Password1")
        driver.tap(R.id.loginButton)
        driver.tap(R.id.navigation_more)
        assertEquals("Thailand", driver.text(R.id.currentCountry))
        assertTrue(driver.view<View>(R.id.faq).isShown)
        // Reads the booking limit stored for th, which the new country's settings set to 2.
        assertEquals(2, SettingManager.getIntSetting(driver.app, SettingManager.SETTINGS.BOOKING_LIMIT, null, "th", null, 0))
    }

    @Test
    fun feedbackIsSentAndThanked() {
        val token = openMore()
        driver.tap(R.id.btnSendFeedback)
        driver.tap(R.id.app_feedback_card)
        driver.tap(R.id.feedback_happy_card)
        driver.tap(R.id.quickChooseClubPlaceholder)
        val results = driver.view<RecyclerView>(R.id.searchResults)
        // Looks the row up again on each call, because rows may be rebound after a settle.
        fun harbour() = (0 until results.childCount).map { results.getChildAt(it) }.filterIsInstance<ClubView>().first { it.club?.name == "Harbour" }
        harbour().getChildAt(1).performClick() // the star flips and keeps the club's favourite; the search stays
        driver.settle()
        assertTrue(Regex(""""name":"Harbour",[^}]*"favorite":true""").containsMatchIn(api(token, "data/clubs")))
        harbour().performClick() // the row chooses the club
        driver.settle()
        driver.tap(R.id.backButton)
        assertEquals("Harbour", driver.view<ClubView>(R.id.quickChooseClubView).takeIf { it.isShown }?.club?.name)
        var sent = ""
        // Captures the body of any finished request whose URL contains feedback, through the
        // Volley queue's listener registered before submit.
        VolleySingleton.getInstance(driver.app).requestQueue.addRequestFinishedListener<Any> { if ("feedback" in it.url) sent = String(it.body) }
        driver.type(R.id.edtFeedback, "Works well")
        driver.tap(R.id.btnSubmit)
        // The feedback sent names club id 2, the club chosen above.
        assertTrue(sent, sent.contains("\"club_id\":2"))
        // The thanks text is the brand-formatted string with the brand name filled in.
        assertEquals(driver.app.getString(R.string.thanks_for_your_feedback_description_brand, driver.app.getString(R.string.brandname)), driver.text(R.id.description))
    }

    @Test
    fun referAFriendSharesTheLinkWithTheReferralCode() {
        openMore()
        driver.tap(R.id.referFriend)
        assertEquals("REF5001", driver.text(R.id.referralCode))
        driver.view<View>(R.id.shareButton).performClick() // the share sheet has no component for the driver to follow
        val chooser = shadowOf(driver.screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The send intent inside the chooser carries the referral link with the user's code.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://example.com/refer?referrerid=REF5001"))
    }
}
