/*
 * Drives the app's sign-in, sign-up, password-reset and onboarding screens through AppDriver,
 * whose server property reaches the backend with its outbox, token lifetime and clock controls.
 * The helpers build on each other. openSignIn and openRegister tick both consent boxes, pick the
 * first country and continue to their form. signIn fills the sign-in form, and
 * onboardToTheEmergencyContact walks each onboarding page up to the emergency contact. Failures
 * are produced by swapping url or idpUrl in EnvHolder.env for an address that does not answer,
 * then restoring it. Time moves through ShadowSystemClock or by idling the looper, to get past tap
 * guards and countdowns.
 */
package com.mimevik.app.jobs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.allViews
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.login.LoginResult
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mikhaellopez.lazydatepicker.LazyDatePicker
import com.mimevik.app.AppDriver
import com.mimevik.app.AppTestRunner
import com.mimevik.app.controller.activity.UserOnboardingActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.EnvHolder
import com.google.android.material.textfield.TextInputLayout
import storage.StorageHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Calendar

/** Sign-in, sign-up and onboarding, from the launcher against the backend stand-in. */
@RunWith(AppTestRunner::class)
class AuthJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver, closed in
     * tearDown.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.close()

    @Test
    fun theBoxesGateTheButtonsAndSkipBrowsesWithoutAnAccount() {
        driver.start()
        val signUpTitle = driver.text(R.id.titleText)
        // The email button stays disabled until both checkboxTandc and checkboxParq are ticked;
        // the check after the first box shows that one alone is not enough.
        assertFalse(driver.view<View>(R.id.buttonEmail).isEnabled)
        // switchTextview flips to the other form, so the title changes.
        driver.tap(R.id.switchTextview)
        assertNotEquals(signUpTitle, driver.text(R.id.titleText))
        driver.tap(R.id.checkboxTandc)
        assertFalse(driver.view<View>(R.id.buttonEmail).isEnabled)
        driver.tap(R.id.checkboxParq)
        assertTrue(driver.view<View>(R.id.buttonEmail).isEnabled)
        // Skip still goes through the country picker, then continues to home without signing in.
        driver.tap(R.id.buttonSkip)
        driver.pick(R.id.countryPicker, 1)
        assertTrue(driver.tap(R.id.continueButton) is HomeActivity)
        assertFalse(driver.view<View>(R.id.initErrorLayout).isShown) // a guest has nothing to load that could fail
    }

    @Test
    fun anAccountWithSeveralMembershipsChoosesOneAndLandsHome() {
        signIn("multi@example.com", "Password9")
        assertEquals("The email address or password is not correct. Please try again.", driver.text(R.id.dialogMessage)) // the app's text for the IdP's key
        driver.tap(R.id.dialogButton)
        // The second attempt keeps the typed email and only replaces the password.
        driver.type(R.id.passwordInput, "Password2")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the double-tap guard
        driver.tap(R.id.loginButton)
        // The account has more than one membership, so a selection list appears with one card per
        // membership, in the order the server returns them.
        val cards = driver.view<ViewGroup>(R.id.membershipSelection)
        val numbers = (0 until cards.childCount).map { cards.getChildAt(it).findViewById<TextView>(R.id.membershipId).text.toString() }
        assertEquals(listOf("M5002", "M5003"), numbers)
        // Choosing a membership finishes sign-in; the home screen's member name comes from that
        // account.
        assertTrue(driver.tap(R.id.dialogButtonUseThisMembership) is HomeActivity)
        assertEquals("Lee Multi", driver.screen.findViewById<TextView>(R.id.memberName).text.toString())
    }

    @Test
    fun aFacebookSignInIsGrantedTheLinkedAccount() {
        driver.start()
        driver.tap(R.id.switchTextview)
        driver.tap(R.id.checkboxTandc)
        driver.tap(R.id.checkboxParq)
        driver.tap(R.id.buttonFacebook)
        driver.pick(R.id.countryPicker, 1)
        // The entry fragment is captured before leaving, because its view model receives the
        // Facebook result afterwards.
        val entry = (driver.screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<AuthEntryChoiceFragment>().single()
        assertTrue(driver.tap(R.id.continueButton) is FacebookActivity)
        // the Facebook SDK's answer (its sign-in can't be had here); the stand-in maps the token to its account
        val token = AccessToken("fb-member-token", "app", "fb-user", listOf("email"), null, null, null, null, null, null)
        // Calls the view model's onSuccess as the SDK callback would, with email granted and no
        // permission declined.
        entry.viewModel!!.onSuccess(LoginResult(token, null, setOf("email"), emptySet()))
        // settle returns the activity now on screen.
        assertTrue(driver.settle() is HomeActivity)
        assertEquals("Jo Member", driver.screen.findViewById<TextView>(R.id.memberName).text.toString())
    }

    @Test
    fun forgotPasswordSendsTheMailAndWaitsBeforeAnother() {
        openSignIn()
        driver.tap(R.id.forgotPasswordButton)
        // Reset stays disabled while the email field is empty.
        assertFalse(driver.view<View>(R.id.resetButton).isEnabled)
        driver.type(R.id.mailInput, "member@example.com")
        driver.tap(R.id.resetButton)
        // After a send, Reset is disabled again while a countdown runs. Its label ends with the
        // seconds left, 60 right after sending.
        assertFalse(driver.view<View>(R.id.resetButton).isEnabled)
        // The outbox records the mails the server sends: exactly one, of type forgotpassword, went
        // to the typed address.
        assertEquals(listOf("member@example.com" to "forgotpassword"), driver.server.outbox().map { it.get("to").asString to it.get("type").asString })
        assertTrue(driver.text(R.id.resetButton).endsWith("(60)"))
    }

    /**
     * Opens the email sign-up form. Unlike openSignIn it stays in the default sign-up mode, so
     * switchTextview is not tapped.
     */
    private fun openRegister() {
        driver.start()
        driver.tap(R.id.checkboxTandc)
        driver.tap(R.id.checkboxParq)
        driver.tap(R.id.buttonEmail)
        driver.pick(R.id.countryPicker, 1)
        driver.tap(R.id.continueButton)
    }

    @Test
    fun registeringByEmailAsksToVerifyItThenContinuesToSignIn() {
        openRegister()
        // Register is disabled while the email field is empty.
        assertFalse(driver.view<View>(R.id.registerButton).isEnabled)
        driver.type(R.id.mailInput, "member@example.com")
        // The address already has an account, so the already-in-use message shows. The outbox
        // check below lists only the fresh address, so this attempt sent no mail.
        driver.tap(R.id.registerButton)
        assertEquals(driver.app.getString(R.string.app_auth_membership_already_in_use_title_text), driver.text(R.id.welcomeMessage))
        driver.tap(R.id.continueButton)
        // Moves the clock past the previous tap so the second Register tap is not ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        driver.type(R.id.mailInput, "fresh@example.com")
        driver.tap(R.id.registerButton)
        assertEquals(listOf("fresh@example.com" to "register"), driver.server.outbox().map { it.get("to").asString to it.get("type").asString })
        // The toast carries its own view, so its text is read from the single TextView inside that
        // view.
        assertEquals(driver.app.getString(R.string.code_sent), (ShadowToast.getLatestToast().view as ViewGroup).allViews.filterIsInstance<TextView>().single().text.toString())
        assertEquals(driver.app.getString(R.string.app_auth_verify_email_title), driver.text(R.id.titleText))
        assertTrue(driver.text(R.id.descriptionText).endsWith("finish setting up your account with the club."))
        // Resend starts disabled behind the countdown that aFailedResendShowsItsReason waits out.
        assertFalse(driver.view<View>(R.id.buttonResend).isEnabled)
        // Continue to login opens the sign-in form, with its password field shown.
        driver.tap(R.id.buttonContinueToLogin)
        assertTrue(driver.view<View>(R.id.passwordInput).isShown)
    }

    @Test
    fun aFailedResendShowsItsReason() {
        openRegister()
        driver.type(R.id.mailInput, "fresh@example.com")
        driver.tap(R.id.registerButton)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)) // the resend countdown
        driver.server.setTokenLifetime(0) // the service token the resend gets has run out
        driver.tap(R.id.buttonResend)
        // The refusal reaches the dialog as user-facing text about the session.
        assertEquals("Your session has run out. Please try again.", driver.text(R.id.dialogMessage))
    }

    @Test
    fun withNoConnectionSignUpResendAndResetShowTheConnectionError() {
        val noConnection = driver.app.getString(R.string.app_network_error_no_connection)
        // The working IdP URL, kept so each offline spell can be undone.
        val idp = EnvHolder.env.idpUrl
        // A local function, so each switch copies the env as it is at that moment and keeps its
        // other fields.
        fun offline() { EnvHolder.env = EnvHolder.env.copy(idpUrl = "http://127.0.0.1:9") } // nothing answers there
        openRegister()
        driver.type(R.id.mailInput, "fresh@example.com")
        offline()
        driver.tap(R.id.registerButton)
        // Sign-up shows the connection error on the email field's TextInputLayout, not in a
        // dialog.
        assertEquals(noConnection, driver.view<TextInputLayout>(R.id.mailLayout).error.toString())
        // Back online, with the clock moved past the last tap, the same Register tap succeeds and
        // opens the verify step with its resend countdown.
        EnvHolder.env = EnvHolder.env.copy(idpUrl = idp)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        driver.tap(R.id.registerButton)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)) // the resend countdown
        offline()
        driver.tap(R.id.buttonResend)
        // Resend and, below, reset report the same failure in a dialog instead.
        assertEquals(noConnection, driver.text(R.id.dialogMessage))
        driver.tap(R.id.dialogButton)
        driver.tap(R.id.buttonContinueToLogin)
        // The forgot-password form is reached from the sign-in form while still offline.
        driver.tap(R.id.forgotPasswordButton)
        driver.type(R.id.mailInput, "member@example.com")
        driver.tap(R.id.resetButton)
        assertEquals(noConnection, driver.text(R.id.dialogMessage))
    }

    @Test
    fun aFailedContactUpdateShowsItsReasonAndARetrySavesIt() {
        onboardToTheEmergencyContact()
        typeOnPage(R.id.nameInput to "Ray New", R.id.phoneInput to "81234567")
        val url = EnvHolder.env.url
        // Only the API base URL goes offline; idpUrl is left as it was.
        EnvHolder.env = EnvHolder.env.copy(url = "http://127.0.0.1:9") // nothing answers there
        tapOnPage(R.id.nextButton)
        assertEquals(driver.app.getString(R.string.app_network_error_no_connection), driver.text(R.id.dialogMessage))
        driver.tap(R.id.dialogButton)
        EnvHolder.env = EnvHolder.env.copy(url = url)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the double-tap guard
        assertTrue(tapOnPage(R.id.nextButton) is HomeActivity) // no retyping
        // The saved phone reads back with a +65 prefix ahead of the typed digits.
        assertEquals("+6581234567", userMe().get("emergency_contact_phone").asString)
    }

    /**
     * Signs in with the given lambda, by default an account that has no profile yet. Then fills
     * each onboarding page in turn (welcome, name, phone, date of birth) and stops on the
     * emergency contact page, which the callers fill and submit. Every step goes through page(),
     * so it acts on whichever fragment is current.
     */
    private fun onboardToTheEmergencyContact(signIn: () -> Unit = { signIn("new@example.com", "Password4") }) {
        signIn()
        assertTrue(driver.screen is UserOnboardingActivity)
        assertEquals("Hello!", page().findViewById<TextView>(R.id.titleText).text.toString()) // no first name yet
        tapOnPage(R.id.nextButton)
        typeOnPage(R.id.firstNameInput to "Nia", R.id.lastNameInput to "New")
        tapOnPage(R.id.nextButton)
        typeOnPage(R.id.phoneInput to "91234567")
        typeOnPage(R.id.phoneInput to "9123") // edited to a number too short: the keyboard's Send stays on the step
        // Fires the keyboard's Send action directly on the field, as the IME would.
        page().findViewById<TextView>(R.id.phoneInput).onEditorAction(EditorInfo.IME_ACTION_SEND)
        driver.settle()
        // The phone field is still on the page, so the short number kept the step.
        assertNotNull(page().findViewById<View>(R.id.phoneInput))
        typeOnPage(R.id.phoneInput to "91234567")
        tapOnPage(R.id.nextButton)
        // Calendar months are zero-based, so month 4 is May; the profile later reads back
        // 1990-05-17.
        page().findViewById<LazyDatePicker>(R.id.datePicker).setDate(Calendar.getInstance().apply { set(1990, 4, 17) }.time)
        tapOnPage(R.id.nextButton)
    }

    @Test
    fun onboardingFillsTheMissingProfileAndLandsHome() {
        onboardToTheEmergencyContact { // an account just signed up, with the terms ticked
            openRegister()
            driver.type(R.id.mailInput, "fresh@example.com")
            driver.tap(R.id.registerButton)
            driver.tap(R.id.buttonContinueToLogin)
            driver.type(R.id.mailInput, "fresh@example.com")
            // single() requires exactly one mail, the register mail, whose password field gives
            // the password to sign in with.
            driver.type(R.id.passwordInput, driver.server.outbox().single().get("password").asString)
            driver.tap(R.id.loginButton)
        }
        typeOnPage(R.id.nameInput to "Ray New", R.id.phoneInput to "81234567")
        assertTrue(tapOnPage(R.id.nextButton) is HomeActivity)
        assertNull(driver.dialog()) // not asked to accept the terms again
        // Reads the profile from the server with the app's own token, so the check covers what was
        // saved, not what the screens show. Each field is compared in order with the values typed
        // during onboarding.
        val me = userMe()
        assertEquals(listOf("Nia", "New", "+6591234567", "1990-05-17", "Ray New", "+6581234567"),
            listOf("first_name", "last_name", "phone", "date_of_birth", "emergency_contact_name", "emergency_contact_phone").map { me.get(it).asString })
    }

    /** The user as the backend stand-in holds it, read with the app's stored session. */
    private fun userMe(): JsonObject {
        // The !! throws if the app stored no session, so a missing sign-in fails here.
        val token = StorageHolder.userStorage.loadIdpToken(driver.app)!!.accessToken
        val connection = URL(driver.server.url() + "/mobile/v4/user/me").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        // The user object sits under the response's data key.
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject.getAsJsonObject("data")
    }

    /**
     * Takes the first of the activity's fragments with isMenuVisible set as the page on screen;
     * first throws if there is none.
     */
    private fun page(): View = (driver.screen as FragmentActivity).supportFragmentManager.fragments.first { it.isMenuVisible }.requireView()

    /**
     * Clicks a view on the current page and returns the activity that settle reports, so callers
     * can check where the tap led.
     */
    private fun tapOnPage(id: Int): Activity {
        page().findViewById<View>(id).performClick()
        return driver.settle()
    }

    /**
     * Sets each text in order and settles only once, after the last.
     */
    private fun typeOnPage(vararg texts: Pair<Int, String>) {
        texts.forEach { (id, text) -> page().findViewById<TextView>(id).text = text }
        driver.settle()
    }

    /**
     * Same path as openRegister, but switches to the sign-in form first.
     */
    private fun openSignIn() {
        driver.start()
        driver.tap(R.id.switchTextview)
        driver.tap(R.id.checkboxTandc)
        driver.tap(R.id.checkboxParq)
        driver.tap(R.id.buttonEmail)
        driver.pick(R.id.countryPicker, 1)
        driver.tap(R.id.continueButton)
    }

    private fun signIn(email: String, password: String) {
        openSignIn()
        driver.type(R.id.mailInput, email)
        driver.type(R.id.passwordInput, password)
        driver.tap(R.id.loginButton)
    }

}
