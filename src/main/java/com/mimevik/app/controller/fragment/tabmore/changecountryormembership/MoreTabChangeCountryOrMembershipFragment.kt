/*
 * Shows a screen whose title, body and button text come from its view model. The back button
 * returns to the previous screen, and the re-login button records the choice and then logs the
 * user out through the hosting activity. The view model is created in onCreateView and read in
 * onViewCreated, which relies on that order.
 */
package com.mimevik.app.controller.fragment.tabmore.changecountryormembership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.view.m2
import androidx.lifecycle.ViewModelProvider

import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

import extensions.setOnClickAction

class MoreTabChangeCountryOrMembershipFragment : BackableNamedFragment() {

    /**
     * Stays null when the activity has no application, and then the texts set in onViewCreated
     * become empty.
     */
    private var viewModel: MoreTabChangeCountryOrMembershipViewModel? = null

    override val analyticsName: Analytics.Screen = Analytics.Screen.CHANGE_COUNTRY_OR_MEMBERSHIP

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.application?.let {
            val requestQueue = VolleySingleton.getInstance(it).requestQueue
            val factory = LokaliseAwareViewModelFactory(it, requestQueue, resources)
            viewModel = ViewModelProvider(this, factory)[MoreTabChangeCountryOrMembershipViewModel::class.java]
        }
        return inflater.inflate(R.layout.fragment_more_tab_change_country_or_membership, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<TextView>(R.id.title)?.text = viewModel?.titleText
        this.view?.findViewById<TextView>(R.id.body)?.text = viewModel?.bodyText
        this.view?.findViewById<AnimatedButton>(R.id.reloginButton)?.text = viewModel?.reloginButtonText
        // Goes through the back dispatcher, so the effect matches a system back press.
        this.view?.findViewById<ImageButton>(R.id.backButton)?.setOnClickAction {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // Steps run in order: a log entry, then m2.h0 with the activity and an event bundle, then
        // logout. If the host is not a HomeActivity, the cast gives null and no logout happens.
        this.view?.findViewById<AnimatedButton>(R.id.reloginButton)?.setOnClickAction {
            LogManager.info(
                name(),
                "asked to be logout after: changeCountryOrMembershipButtonEvent",
                true
            )
            activity?.let {
                // The bundle names what caused the logout under the key "event".
                val extras = Bundle().apply {
                    putString("event", "change_country_or_membership_clicked")
                }
                m2.h0(it, "app_event_user_logged_out", extras)
            }
            (activity as? HomeActivity)?.logout(null)
        }
    }
}
