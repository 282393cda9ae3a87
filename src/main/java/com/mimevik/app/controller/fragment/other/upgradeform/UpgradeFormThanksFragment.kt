/*
 * Shows the screen after an upgrade request has been sent. It inflates the thanks layout, sets the
 * toolbar title and hands the back and home buttons click handlers that receive this fragment.
 * Analytics reports it as the UPGRADE_FORM_THANKS screen.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import extensions.setOnClickAction

class UpgradeFormThanksFragment : BackableNamedFragment() {
    private val screen = Analytics.Screen.UPGRADE_FORM_THANKS

    override val analyticsName: Analytics.Screen
        get() = screen

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_upgrade_form_thanks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A title argument replaces the default upgrade request string; only a missing or null
        // argument falls back, so an empty string still wins.
        var title = getString(R.string.upgrade_request)
        val bundleTitle = arguments?.getString("title")
        if (bundleTitle != null) {
            title = bundleTitle
        }

        // Views are looked up with safe calls, so a layout without a toolbar title or back button
        // just skips that step.
        view.findViewById<TextView>(R.id.toolbarTitle)?.let { titleTV -> titleTV.text = title }
        view.findViewById<ImageButton>(R.id.backButton)?.let { backButton ->
            backButton.setOnClickAction(UpgradeFormThanksBackClick(this))
        }

        // Back to the home tab, emptied down to its first screen.
        view.findViewById<AnimatedButton>(R.id.btnHome)?.let { homeButton ->
            homeButton.setOnClickAction(UpgradeFormThanksNavigateClick(this))
        }
    }
}
