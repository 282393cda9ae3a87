/*
 * Click handler for logout. It writes a log line, then passes the name "app_event_user_logged_out"
 * and a bundle marking a tab button click to m2.h0. Last it calls logout on the hosting
 * ParentAppCompatActivity.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.os.Bundle
import android.view.View
import androidx.core.view.m2
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.manager.LogManager

internal class LogoutClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        LogManager.info(fragment.name(), "asked to be logout after: logoutButtonEvent", true)
        // m2.h0 is called only while an activity is attached. The logout call after it is skipped
        // when the activity is missing or is not a ParentAppCompatActivity.
        fragment.activity?.let {
            m2.h0(it, "app_event_user_logged_out", Bundle().apply {
                putString("event", "tab_button_clicked")
            })
        }
        (fragment.activity as? ParentAppCompatActivity)?.logout(null)
    }
}
