package com.mimevik.app.jobs

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.AppDriver
import com.mimevik.app.AppTestRunner
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.ui.ClubView
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The More tab's jobs (account, billing and payment methods, settings, refer and feedback) against the backend stand-in. */
@RunWith(AppTestRunner::class)
class MoreJobsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.close()

    /** What the backend stand-in answers [path] for the session that [token] signs. */
    private fun api(token: String, path: String): String =
        (URL(driver.server.url() + "/mobile/v4/" + path).openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer $token")
            inputStream.bufferedReader().readText()
        }

    /** All texts of the screen's shown views. */
    private fun texts(v: View = driver.screen.window.decorView): List<String> = if (!v.isShown) emptyList() else
        listOfNotNull((v as? TextView)?.text?.toString()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())

    private fun openMore(email: String = "member@example.com", password: String = "Password1"): String {
        val token = driver.storeSession(email, password).accessToken!!
        driver.start()
        driver.tap(R.id.navigation_more)
        return token
    }

    @Test
    fun job20_anUpdatedPasswordSignsIn() {
        openMore("penalised@example.com", "Password3")
        driver.tap(R.id.account)
        driver.tap(R.id.changePassword)
        driver.type(R.id.oldPasswordInput, "Password3")
        driver.type(R.id.newPasswordInput, "Password9")
        driver.type(R.id.confirmNewPasswordInput, "Password9")
        driver.tap(R.id.continueButton)
        assertEquals("Account", driver.text(R.id.toolbarTitle))
        assertTrue(texts().toString(), texts().contains("Your password has been updated."))
        driver.storeSession("penalised@example.com", "Password9")
    }

    @Test
    fun job21_anAddedBillingAddressIsListedAndADeletedCardLeavesTheList() {
        val token = openMore()
        driver.tap(R.id.account)
        driver.tap(R.id.billingAddress)
        driver.tap(R.id.addBillingAddressButton)
        driver.type(R.id.firstNameInput, "Jo"); driver.type(R.id.lastNameInput, "Member"); driver.type(R.id.streetAddressInput, "1 Main Street")
        driver.type(R.id.postalCodeInput, "123456"); driver.type(R.id.cityInput, "Springfield"); driver.type(R.id.stateInput, "Ohio")
        driver.tap(R.id.continueButton)
        assertTrue(texts().toString(), texts().any { "1 Main Street" in it })
        assertTrue(api(token, "user/addresses").contains("Springfield"))
        driver.tap(R.id.backButton)
        driver.tap(R.id.paymentMethods)
        driver.tap(R.id.btnAction)
        driver.tap(R.id.deleteButton)
        assertFalse(texts().contains("Card ending in 1111"))
        assertTrue(texts().contains("Card ending in 4444"))
        assertFalse(api(token, "user/payment/methods").contains("RD-0001"))
    }

    @Test
    fun job22_milesAsDistanceUnitShowsAndIsKept() {
        val token = openMore()
        driver.tap(R.id.distanceUnit)
        driver.tap(R.id.miles)
        driver.tap(R.id.navigation_more)
        assertEquals("Miles", driver.text(R.id.currentDistanceUnit))
        assertTrue(api(token, "user/me").contains("\"measurement_unit\":\"miles\""))
    }

    @Test
    fun job22_darkThemeTurnsTheNightModeOn() {
        openMore()
        driver.tap(R.id.darkMode)
        driver.tap(R.id.deviceSettingsToggle)
        driver.tap(R.id.darkThemeButton)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun job22_signingInToAnotherCountryBringsItsSettings() {
        openMore()
        driver.tap(R.id.country)
        driver.tap(R.id.reloginButton) // the seed's ff_unique_email_v2 changes the country by signing in again
        listOf(R.id.switchTextview, R.id.checkboxTandc, R.id.checkboxParq, R.id.buttonEmail).forEach { driver.tap(it) }
        driver.pick(R.id.countryPicker, 2)
        driver.tap(R.id.continueButton)
        driver.type(R.id.mailInput, "member@example.com"); driver.type(R.id.passwordInput, "Password1")
        driver.tap(R.id.loginButton)
        driver.tap(R.id.navigation_more)
        assertEquals("Thailand", driver.text(R.id.currentCountry))
        assertTrue(driver.view<View>(R.id.faq).isShown)
        assertEquals(2, SettingManager.getIntSetting(driver.app, SettingManager.SETTINGS.BOOKING_LIMIT, null, "th", null, 0))
    }

    @Test
    fun job23_feedbackIsSentAndThanked() {
        openMore()
        driver.tap(R.id.btnSendFeedback)
        driver.tap(R.id.app_feedback_card)
        driver.tap(R.id.feedback_happy_card)
        driver.tap(R.id.quickChooseClubPlaceholder)
        val results = driver.view<RecyclerView>(R.id.searchResults)
        // the first commit takes the club through the star (SearchActions.onClubFavoriteToggled)
        (0 until results.childCount).map { results.getChildAt(it) }.filterIsInstance<ClubView>().first { it.club?.name == "Harbour" }.getChildAt(1).performClick()
        driver.tap(R.id.backButton)
        assertEquals("Harbour", driver.view<ClubView>(R.id.quickChooseClubView).takeIf { it.isShown }?.club?.name)
        var sent = ""
        VolleySingleton.getInstance(driver.app).requestQueue.addRequestFinishedListener<Any> { if ("feedback" in it.url) sent = String(it.body) }
        driver.type(R.id.edtFeedback, "Works well")
        driver.tap(R.id.btnSubmit)
        assertTrue(sent, sent.contains("\"club_id\":2"))
        assertEquals(driver.app.getString(R.string.thanks_for_your_feedback_description_brand, driver.app.getString(R.string.brandname)), driver.text(R.id.description))
    }

    @Test
    fun job23_referAFriendSharesTheLinkWithTheReferralCode() {
        openMore()
        driver.tap(R.id.referFriend)
        assertEquals("REF5001", driver.text(R.id.referralCode))
        driver.view<View>(R.id.shareButton).performClick() // the share sheet has no component for the driver to follow
        val chooser = shadowOf(driver.screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://example.com/refer?referrerid=REF5001"))
    }
}
