/*
 * Routes a compound button's checked-state change by the integer kind fixed at construction. Kind
 * 0 treats target as a ThemeSwitchActivity and stores a theme mode. Any other kind treats it as a
 * MoreTabDeleteAccountFragment and forwards the state to its view model. A target that doesn't
 * match its kind fails with ClassCastException on the first toggle.
 */
package com.mimevik.app.controller.activity

import android.widget.CompoundButton
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.util.AppUtils

class CheckedChangeDispatcher(private val kind: Int, private val target: Any) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val activity = target as ThemeSwitchActivity
                if (isChecked) {
                    activity.saveThemeMode("default")
                } else {
                    // Unchecking re-enables the theme buttons and saves whichever of dark or light
                    // AppUtils.isDarkMode reports at that moment.
                    activity.setThemeButtonsEnabled(true)
                    activity.saveThemeMode(
                        if (AppUtils.isDarkMode(activity)) "dark"
                        else "light"
                    )
                }
            }
            else -> {
                val fragment = target as MoreTabDeleteAccountFragment
                // Does nothing while the fragment has no view model.
                fragment.viewModel?.toggleConfirmation(isChecked)
            }
        }
    }
}
