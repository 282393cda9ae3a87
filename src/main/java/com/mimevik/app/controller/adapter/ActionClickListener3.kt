/*
 * Routes a view click by type: 0 passes the target achievement to the payload's
 * onAchievementClick, and any other type treats the payload as HomeTabMainFragment and the target
 * as an AlertDialog, closes the dialog and opens this app's system notification settings.
 */
package com.mimevik.app.controller.adapter

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.view.m2
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.model.AchievementProgressModel

class ActionClickListener3(private val type: Int,
                           private val payload: Any,
                           private val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        // Each cast throws ClassCastException when payload or target does not match the chosen
        // type.
        when (type) {

            // achievement click
            0 -> {
                payload as AchievementAdapter2.AchievementCallback
                target as AchievementProgressModel
                payload.onAchievementClick(target)
            }

            // notification settings click
            else -> {
                payload as HomeTabMainFragment
                target as AlertDialog
                m2.h0(payload.requireContext(), "app_event_open_device_setting", Bundle())
                target.dismiss()
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                // requireContext throws if the fragment is no longer attached when the click
                // arrives.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, payload.requireContext().packageName)
                payload.startForShowNotificationResult.launch(intent)
            }

        }
    }

}
