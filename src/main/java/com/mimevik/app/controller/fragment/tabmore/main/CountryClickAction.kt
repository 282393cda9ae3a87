/*
 * Click handler for the country row that picks one of two flows from a feature flag stored as JSON
 * in settings. When the flag is enabled it opens the change-country-or-membership screen.
 * Otherwise it shows a country-picker dialog, and the chosen country goes to
 * CountrySelectionListener.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryDialog
import com.mimevik.app.controller.fragment.tabmore.changecountryormembership.MoreTabChangeCountryOrMembershipFragment
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.viewModel.FeatureFlagSettingModel
import com.google.gson.Gson

internal class CountryClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        val context = fragment.requireContext()

        // Any exception while reading or parsing the flag counts as disabled, so the dialog is the
        // fallback. A null setting makes Gson's fromJson return null, so the .enabled access
        // throws and also lands here as false.
        val uniqueEmailEnabled: Boolean = try {
            val ffUniqueEmailV2Json =
                SettingManager.getSetting(context, SettingManager.SETTINGS.FF_UNIQUE_EMAIL_V2, null, null, null)
            Gson().fromJson(ffUniqueEmailV2Json, FeatureFlagSettingModel::class.java).enabled
        } catch (e: Exception) {
            false
        }

        if (uniqueEmailEnabled) {
            fragment.startFragment(MoreTabChangeCountryOrMembershipFragment())
        } else {
            // The dialog needs an activity, so the click is dropped when the fragment is not
            // attached.
            val hostingActivity = fragment.activity ?: return
            // The trailing lambda calls trackScreen on the fragment; when it runs is decided by
            // ChooseCountryDialog.
            ChooseCountryDialog(hostingActivity, CountrySelectionListener(fragment, hostingActivity)) {
                fragment.trackScreen()
            }.show()
        }
    }
}
