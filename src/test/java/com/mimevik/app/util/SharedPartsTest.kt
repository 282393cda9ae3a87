/*
 * Runs shared app helpers under Robolectric with a plain Application: settings lookup over global
 * and per-country entries, form validators, FieldValidator's LiveData, the loading bar's pending
 * count, time-of-day formatting under different default zones, the booking button states and the
 * brand context wrapper. Before each test, the architecture components' task executor is replaced
 * by one that runs every task at once on the calling thread, so LiveData values can be read right
 * after each call. After each test the replacement is removed again.
 */
package com.mimevik.app.util

import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.View
import app.util.helpers.DateFormatUtils
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.test.core.app.ApplicationProvider
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.SettingModel
import com.mimevik.app.ui.ClassStatusButtons
import com.mimevik.app.ui.LoadingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone

/** The shared screen parts under Robolectric: settings lookup, form rules, loader, brand texts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SharedPartsTest {

    /**
     * A getter rather than a stored value, so each use asks for the application of the test that
     * is running.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun liveDataOnThisThread() {
        // isMainThread returning true lets LiveData accept values from the JUnit thread, and
        // running posted work inline means no looper has to be advanced.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun restoreLiveData() {
        // A null delegate puts the default executor back, so the inline one does not leak into
        // other tests.
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    @Test
    fun settingsPickTheMostSpecificMatchAndParse() {
        val settings = listOf(
            SettingModel("booking_limit", "3"),
            SettingModel("booking_limit", "2", countryCode = "th"),
            SettingModel("daily_pass_enabled", "TRUE", countryCode = "sg"),
            SettingModel("penalty_rolling_days", "thirty"),
        )
        // th has its own entry, so its "2" wins over the global "3".
        assertEquals("2", SettingManager.getSetting(context, SETTINGS.BOOKING_LIMIT, null, "th", settings))
        // sg has no booking_limit entry of its own, so the global "3" is parsed and the default -1
        // is not used.
        assertEquals(3, SettingManager.getIntSetting(context, SETTINGS.BOOKING_LIMIT, null, "sg", settings, -1))
        // "thirty" cannot be parsed as a number, so the default of 30 comes back.
        assertEquals(30, SettingManager.getIntSetting(context, SETTINGS.PENALTY_ROLLING_DAYS, null, "sg", settings, 30))
        // The upper-case "TRUE" of sg still reads as true, while th has no entry and gets the
        // default false.
        assertTrue(SettingManager.getBooleanSetting(context, SETTINGS.DAILY_PASS_ENABLED, "brand", "sg", settings, false))
        assertFalse(SettingManager.getBooleanSetting(context, SETTINGS.DAILY_PASS_ENABLED, "brand", "th", settings, false))
        // A key with no entry anywhere gives an empty string, not null.
        assertEquals("", SettingManager.getSetting(context, SETTINGS.SUPPORT_PHONE, null, "sg", settings))
    }

    @Test
    fun formRules() {
        // Leading and trailing spaces around the address are accepted.
        assertTrue(Validation.validEmail(" member@example.com "))
        assertFalse(Validation.validEmail("member@"))
        assertTrue(Validation.passwordFormatValid("Secret123"))
        // The two passwords differ only in the capital letter, so one is required.
        assertFalse(Validation.passwordFormatValid("secret123"))
        assertTrue(Validation.nameValidator("Anne-Marie O'Neil"))
        // Hyphens and apostrophes pass in names, but digits do not.
        assertFalse(Validation.nameValidator("R2D2"))
        assertTrue(Validation.tinValidator("1-2345-67890-12-3"))
        assertFalse(Validation.passportValidator("AB12"))
        assertFalse(Validation.notEmpty("   "))
    }

    @Test
    fun fieldValidatorShowsItsErrorOnlyAfterTheFieldIsLeft() {
        // "member@" passes notEmpty and fails validEmail, so the second rule's message is the one
        // expected below.
        val validator = FieldValidator(
            listOf(
                FieldValidator.ValidationRule("empty", Validation.notEmpty),
                FieldValidator.ValidationRule("not an e-mail", Validation.validEmail),
            )
        )
        val errors = mutableListOf<String?>()
        // observeForever keeps both LiveData active for the whole test; the collected list is
        // never asserted.
        validator.error.observeForever { errors += it }
        validator.valid.observeForever { }
        validator.onTextChanged("member@")
        assertFalse(validator.valid.value!!)
        // Invalid text alone marks the field invalid but shows no message while the field still
        // has focus.
        assertNull(validator.error.value)
        validator.onFocusChanged(false)
        assertEquals("not an e-mail", validator.error.value)
        // Once the text is valid, the message clears at once, with no further focus change.
        validator.onTextChanged("member@example.com")
        assertTrue(validator.valid.value!!)
        assertNull(validator.error.value)
    }

    @Test
    fun loadingBarStaysWhileAnyLoadIsPending() {
        val bar = LoadingBar(context)
        assertEquals(View.GONE, bar.visibility)
        // Two shows and one hide leave one load pending, so the bar must stay visible until the
        // second hide.
        bar.show()
        bar.show()
        bar.hide()
        assertEquals(View.VISIBLE, bar.visibility)
        bar.hide()
        assertEquals(View.GONE, bar.visibility)
        bar.show()
        // dismiss drops every pending load at once, taking the count to 0 and hiding the bar.
        bar.dismiss()
        assertEquals(0, bar.loading)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun aTimeOfDayReadsTheSameInAnyPhoneZone() {
        // get() returns the activity without running its lifecycle; it only serves as a context
        // for formatting.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The default zone is JVM-wide, so it is saved here and restored in finally for the tests
        // that follow.
        val phoneZone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            val inUtc = DateFormatUtils.formatTimeOfDay(activity, "07:30:00")
            // Kolkata is UTC+5:30, so any zone conversion of "07:30:00" would change both the hour
            // and the minutes and fail the comparison.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
            assertEquals(inUtc, DateFormatUtils.formatTimeOfDay(activity, "07:30:00"))
            // The leading zero is expected to be dropped; the text itself is the failure message.
            assertTrue(inUtc, inUtc.startsWith("7:30"))
        } finally {
            TimeZone.setDefault(phoneZone)
        }
    }

    @Test
    fun aBookButtonKeepsNoSpinnerOrLockOfTheStateBefore() {
        // The themed wrapper lets the view's layout resolve AppTheme attributes; the attribute set
        // is empty.
        val buttons = ClassStatusButtons(ContextThemeWrapper(context, R.style.AppTheme), Robolectric.buildAttributeSet().build())
        val spinner = buttons.findViewById<View>(R.id.bookButtonLoading)
        buttons.showBookNow(true, true)
        assertEquals(View.VISIBLE, spinner.visibility)
        buttons.showBookAgain()
        // Switching state hides the spinner with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, spinner.visibility)
        buttons.showWaitlistable(true, null, true)
        buttons.showPurchasePending()
        assertEquals(View.INVISIBLE, spinner.visibility)
        buttons.showBookNow(false, false)
        buttons.showBookAgain()
        // Whatever showBookNow(false, false) did to the button, showBookAgain must leave it
        // enabled.
        assertTrue(buttons.findViewById<View>(R.id.bookButton).isEnabled)
    }

    @Test
    fun brandWrapperReadsTheAppTexts() {
        val wrapped = BrandLokaliseContextWrapper(context)
        assertEquals(context.getString(R.string.brand), wrapped.getString(R.string.brand))
        // Quantity 2 both picks the plural form and fills its number argument.
        assertEquals(
            context.resources.getQuantityString(R.plurals.duration_days_short, 2, 2),
            wrapped.resources.getQuantityString(R.plurals.duration_days_short, 2, 2)
        )
    }
}
