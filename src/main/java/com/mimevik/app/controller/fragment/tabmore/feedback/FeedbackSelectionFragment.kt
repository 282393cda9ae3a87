/*
 * Shows the feedback categories: membership and app cards open FeedbackFragment through
 * openFeedback with the matching FeedbackType, while the booking card's click goes to
 * MultiClickListener. A view model scoped to this fragment is created only so its showLoader
 * stream reaches ChooseCountryObserver. configChanged from the activity-wide HomeActivityViewModel
 * goes to ObserverDispatcher. No other state is kept, so each card tap builds a fresh form.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.m2
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.dialog.MultiClickListener
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.volley.VolleySingleton

class FeedbackSelectionFragment : BackableNamedFragment() {
    override val analyticsName: Analytics.Screen = Analytics.Screen.SEND_FEEDBACK_SELECTION

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is not stored; it is only used to observe showLoader, and it is skipped
        // when there is no activity or application.
        activity?.application?.let { application ->
            ViewModelProvider(
                this, LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
                )
            )[MoreTabSendFeedbackSelectionViewModel::class.java].showLoader.observe(
                viewLifecycleOwner,
                ChooseCountryObserver(11, this)
            )
        }

        ViewModelProvider(requireActivity())[HomeActivityViewModel::class.java].configChanged.observe(
            viewLifecycleOwner,
            com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher(this, 13)
        )

        return inflater.inflate(
            R.layout.fragment_more_tab_send_feedback_selection,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.toolbarTitle)?.text =
            getString(R.string.send_feedback)
        view.findViewById<ImageButton>(R.id.backButton)
            ?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        view.findViewById<CardView>(R.id.membership_feedback_card)
            ?.setOnClickListener {
                // "membership_club" is only the analytics value; the form learns its topic from
                // the FeedbackType argument.
                openFeedback("membership_club", FeedbackFragment.Companion.FeedbackType.REFINE_BY_MEMBERSHIP)
            }
        view.findViewById<CardView>(R.id.booking_feedback_card)
            ?.setOnClickListener(MultiClickListener(5, this))
        view.findViewById<CardView>(R.id.app_feedback_card)
            ?.setOnClickListener {
                openFeedback("app", FeedbackFragment.Companion.FeedbackType.REFINE_BY_APP)
            }
        view.findViewById<ScrollView>(R.id.scrollView)?.let { AppUtils.configureScrollView(it, true) }
    }

    /**
     * Logs the chosen category and opens the feedback form for it, as the booking card does
     * through MultiClickListener.
     */
    private fun openFeedback(category: String, type: FeedbackFragment.Companion.FeedbackType) {
        activity?.let {
            m2.h0(it, "app_event_select_feedback_category", Bundle().apply {
                putString("feedback_category", category)
            })
        }
        val fragment = FeedbackFragment()
        fragment.arguments = Bundle().apply {
            // The key must match the "feedbackType" that FeedbackFragment reads in onViewCreated;
            // without it the form backs out at once.
            putSerializable("feedbackType", type)
        }
        // This fragment is the target, with request code 1, for whatever the form reports back.
        fragment.setTargetFragment(this, 1)
        startFragment(fragment)
    }
}
