/*
 * Lets the user follow the device theme or pick dark or light. On creation it reads the stored
 * "dark_mode" value, defaulting to "default", and draws the matching toggle and radio state.
 * Choices are saved through SharedUtils, reported to FirebaseApiImpl, and then redrawn by
 * applyThemeMode. Any configuration change restarts the screen.
 */
package com.mimevik.app.controller.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import extensions.setOnClickAction
import app.shared.SharedUtils
import com.mimevik.app.api.impl.FirebaseApiImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import storage.StorageHolder

/**
 * Allows the user to manage the theme of the app.
 */
class ThemeSwitchActivity : ParentAppCompatActivity() {
    override val screen = Analytics.Screen.SETTINGS_DARK_MODE

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * A missing view returns null uncached, and a found view is cached until the activity ends.
     */
    fun <T : View> findCachedView(resId: Int): T? {
        return (viewCache.getOrPut(resId) { findViewById(resId) ?: return null } as? T)
    }

    /**
     * Exactly one radio is checked, set by hand rather than through a radio group.
     */
    private fun setThemeRadioChecked(isDarkTheme: Boolean) {
        findCachedView<RadioButton>(R.id.darkThemeRadioButton)?.isChecked = isDarkTheme
        findCachedView<RadioButton>(R.id.lightThemeRadioButton)?.isChecked = !isDarkTheme
    }

    /**
     * "default" passes false, so the dark and light rows cannot be used while the device setting
     * is followed.
     */
    fun setThemeButtonsEnabled(isDeviceOverridden: Boolean) {
        findCachedView<LinearLayout>(R.id.darkThemeButton)?.isEnabled = isDeviceOverridden
        findCachedView<RadioButton>(R.id.darkThemeRadioButton)?.isEnabled = isDeviceOverridden
        findCachedView<LinearLayout>(R.id.lightThemeButton)?.isEnabled = isDeviceOverridden
        findCachedView<RadioButton>(R.id.lightThemeRadioButton)?.isEnabled = isDeviceOverridden
    }

    /**
     * The value is stored and reported before the UI is updated, so the screen shows what was
     * saved.
     */
    fun saveThemeMode(mode: String) {
        SharedUtils.saveValue(this, mode, "dark_mode")
        FirebaseApiImpl.updateThemeMode(mode)
        applyThemeMode(mode)
    }

    private fun applyThemeMode(mode: String) {
        // Unknown modes leave the UI untouched. "dark" and "light" do not change the toggle's
        // checked state.
        when (mode) {
            "default" -> {
                findCachedView<SwitchCompat>(R.id.deviceSettingsToggle)?.isChecked = true
                // The radios mirror the theme the device is using now.
                setThemeRadioChecked(AppUtils.isDarkMode(this))
                setThemeButtonsEnabled(false)
            }

            "dark" -> run {
                setThemeRadioChecked(true)
                setThemeButtonsEnabled(true)
            }

            "light" -> run {
                setThemeRadioChecked(false)
                setThemeButtonsEnabled(true)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Restart the activity with a fade transition.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_switch)

        findCachedView<TextView>(R.id.toolbarTitle)?.text = getString(R.string.dark_mode)
        val backButton = findCachedView<ImageButton>(R.id.backButton)
        if (backButton != null) backButton.setOnClickAction { finish() }

        // A load that throws, or a value that is not a String, falls back to "default".
        val themeMode = try {
            StorageHolder.loadValue(applicationContext, "dark_mode", String::class.java) as? String
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: "default"

        // This runs before the toggle listener is attached, so checking the toggle here does not
        // trigger a save.
        applyThemeMode(themeMode)

        // On saves "default"; off enables the dark and light choices and saves the one showing.
        findCachedView<SwitchCompat>(R.id.deviceSettingsToggle)?.setOnCheckedChangeListener(CheckedChangeDispatcher(0, this))

        // Tapping a row saves at once. The rows only respond when enabled, which means the device
        // toggle is off.
        findCachedView<LinearLayout>(R.id.lightThemeButton)?.setOnClickAction {
            val mode = "light"
            saveThemeMode(mode)
        }

        findCachedView<LinearLayout>(R.id.darkThemeButton)?.setOnClickAction {
            val mode = "dark"
            saveThemeMode(mode)
        }
    }
}
