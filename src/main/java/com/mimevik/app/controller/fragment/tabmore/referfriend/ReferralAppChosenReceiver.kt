/*
 * Receives the chosen-component broadcast from the system share sheet and turns the chosen app's
 * package name into a friendly name when it contains one of the listed package names. The result
 * goes to m2.h0 with the event name and a bundle under the "value" key. A missing intent, missing
 * component, blank package name or null context each ends handling without that call.
 */
package com.mimevik.app.controller.fragment.tabmore.referfriend

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.m2

/**
 * Listens to broadcasts from the share UI dialog to allow analytics to determine which outbound sharing app was used
 */
class ReferralAppChosenReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Pairs of package name and display label, searched in list order so the first package
         * that matches wins.
         */
        val sharingApps = listOf(
            "com.whatsapp" to "WhatsApp",
            "com.google.android.gm" to "Gmail",
            "com.linkedin.android" to "LinkedIn",
            "com.google.android.apps.docs" to "Google Drive",
            "com.google.android.apps.dynamite" to "Google chat",
            "com.google.android.apps.meetings" to "Google meet",
            "com.facebook.orca" to "Facebook Messenger",
            "org.telegram.messenger" to "Telegram",
            "com.Slack" to "Slack",
            "com.snapchat.android" to "Snapchat",
            "com.pinterest" to "Pinterest",
            "com.twitter.android" to "Twitter",
            "com.facebook.katana" to "Facebook",
            "com.microsoft.teams" to "Microsoft teams",
        )
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val clickedComponent = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT) ?: return
        val packageName = clickedComponent.packageName?.takeIf(String::isNotBlank) ?: return
        // Matching is by substring, so a package that extends a listed one, such as "com.Slack"
        // plus a suffix, still reports "Slack". A package with no match is reported as its raw
        // name.
        val coolComponentName = sharingApps.find { (appPackageName, _) ->
            packageName.contains(appPackageName)
        }?.let { (_, friendlyAppName) -> friendlyAppName } ?: packageName

        context?.apply {
            m2.h0(this, "app_event_raf_sharing_platform_tapped", Bundle().apply { putString("value", coolComponentName) })
        }
    }
}
