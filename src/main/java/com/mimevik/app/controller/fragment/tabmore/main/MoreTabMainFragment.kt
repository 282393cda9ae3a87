/*
 * Builds the More tab's main screen: a column of rows (account, country, membership, distance
 * unit, policies, FAQ, careers and others) driven by MoreTabMainViewModel. onCreateView gets the
 * view model from a fragment-scoped ViewModelProvider and subscribes to its LiveData.
 * onViewCreated binds a click action object, built with this fragment, to each row. The private
 * handlers copy each emitted value into the matching view, so data flows one way from view model
 * to views. Handlers look rows up through the nullable view, so a value that arrives when there is
 * no view changes nothing.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.VolleyError
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.util.volley.VolleySingleton
import extensions.ViewUtils
import com.google.gson.reflect.TypeToken

class MoreTabMainFragment : BackableNamedFragment() {
    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.MORE_MAIN
    /**
     * Stays null when there is no activity or application in onCreateView; then no observer is
     * registered and none of the handlers below ever runs.
     */
    internal var viewModel: MoreTabMainViewModel? = null

    companion object {
        const val defaultIndex: Int = 0
    }

    override val showBackButton: Boolean
        get() = false

    /**
     * Each configuration change delivered here calls restartFragment, after the superclass has
     * handled it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        restartFragment()
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without an attached activity or application, no view model is made and nothing is
        // observed, but the layout is still inflated below.
        activity?.application?.let { application ->
            val volleyQueue = VolleySingleton.getInstance(application).requestQueue
            val viewModelFactory =
                LokaliseAwareViewModelFactory(application, volleyQueue, resources)
            // A provider scoped to this fragment returns the same view model instance when the
            // view is recreated. The factory is built from the application, the shared Volley
            // request queue and resources.
            viewModelFactory.let { factory ->
                viewModel = ViewModelProvider(
                    this, factory
                ).get(MoreTabMainViewModel::class.java)
                // Observers are tied to viewLifecycleOwner, so they are dropped when the view is
                // destroyed and not duplicated when the next onCreateView adds them again.
                // LiveData delivers values only while that owner is at least started, which comes
                // after onViewCreated.
                viewModel?.showLoader?.observe(viewLifecycleOwner, this::progressService)
                viewModel?.changeCountryError?.observe(
                    viewLifecycleOwner, this::showErrorDialogFromMessage
                )
                viewModel?.currentDistanceUnitText?.observe(
                    viewLifecycleOwner, this::changeDistanceUnitTextElementText
                )
                // Country text and privacy policy visibility are observed through dispatcher
                // objects built with this fragment and a number, not through method references.
                viewModel?.currentCountryText?.observe(
                    viewLifecycleOwner, ObserverDispatcher(this, 14)
                )
                viewModel?.penaltyVisibility?.observe(
                    viewLifecycleOwner, this::changeAccountPenaltyElementVisibility
                )
                viewModel?.membershipVisibility?.observe(
                    viewLifecycleOwner, this::changeAccountMembershipElementVisibility
                )
                viewModel?.referFriendVisibility?.observe(
                    viewLifecycleOwner, this::changeAccountReferFriendElementVisibility
                )
                viewModel?.tAndcsVisibility?.observe(
                    viewLifecycleOwner, this::changeTAndCsElementVisibility
                )
                viewModel?.privacyPolicyVisibility?.observe(
                    viewLifecycleOwner, LoaderObserver(13, this)
                )
                viewModel?.healthPolicyVisibility?.observe(
                    viewLifecycleOwner, this::changeHealthPolicyElementVisibility
                )
                viewModel?.faqVisibility?.observe(
                    viewLifecycleOwner, this::changeFAQElementVisibility
                )
                viewModel?.careersVisibility?.observe(
                    viewLifecycleOwner, this::changeCareersElementVisibility
                )
                // openLinkEvent carries the text that openLink turns into a view intent.
                viewModel?.openLinkEvent?.observe(viewLifecycleOwner, this::openLink)
            }
        }
        // The view is returned unbound; rows and click actions are wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_more_tab_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first one, and passes this fragment, the More title
        // resource and false to NoAccountManager.
        NoAccountManager.redirectWithTitleRes(this, R.string.more, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView?>(R.id.toolbarTitle)?.text = getString(R.string.more)
        // A fixed string, not a value read at runtime, fills the app_version_x format.
        view.findViewById<TextView?>(R.id.currentVersion)?.text = getString(R.string.app_version_x, "2.1.1 - 1720080347")

        // Each row found in the layout gets its own action object holding this fragment. A row
        // missing from the layout gives null, and the safe call skips it instead of throwing.
        view.findViewById<LinearLayout?>(R.id.account)?.apply {
            ViewUtils.setOnClickAction(this, AccountClickAction(this@MoreTabMainFragment))
        }
        // The penalty row is bound to HomeTabClickAction, not to an action named after penalties.
        view.findViewById<LinearLayout?>(R.id.penalty)?.apply {
            ViewUtils.setOnClickAction(this, HomeTabClickAction(this@MoreTabMainFragment))
        }
        view.findViewById<LinearLayout?>(R.id.country)?.apply {
            ViewUtils.setOnClickAction(this, CountryClickAction(this@MoreTabMainFragment))
        }
        view.findViewById<LinearLayout?>(R.id.membership)?.apply {
            ViewUtils.setOnClickAction(this, MembershipClickAction(this@MoreTabMainFragment))
        }

        view.findViewById<TextView?>(R.id.darkMode)?.apply {
            ViewUtils.setOnClickAction(this, ThemeClickAction(this@MoreTabMainFragment))
        }

        view.findViewById<LinearLayout?>(R.id.distanceUnit)?.apply {
            ViewUtils.setOnClickAction(this, DistanceUnitClickAction(this@MoreTabMainFragment))
        }
        view.findViewById<TextView?>(R.id.notifications)?.apply {
            ViewUtils.setOnClickAction(this, NotificationClickAction(this@MoreTabMainFragment))
        }
        view.findViewById<TextView?>(R.id.btnSendFeedback)?.apply {
            ViewUtils.setOnClickAction(this, FeedbackClickAction(this@MoreTabMainFragment))
        }

        view.findViewById<LinearLayout?>(R.id.referFriend)?.apply {
            ViewUtils.setOnClickAction(this, ReferFriendClickAction(this@MoreTabMainFragment))
        }

        view.findViewById<TextView?>(R.id.logout)?.apply {
            ViewUtils.setOnClickAction(this, LogoutClickAction(this@MoreTabMainFragment))
        }

        view.findViewById<LinearLayout?>(R.id.tAndCs)?.apply {
            ViewUtils.setOnClickAction(this, TAndCsClickAction(this@MoreTabMainFragment))
        }
        view.findViewById<LinearLayout?>(R.id.privacyPolicy)?.apply {
            ViewUtils.setOnClickAction(this, PrivacyPolicyClickAction(this@MoreTabMainFragment))
        }
        view.findViewById<LinearLayout?>(R.id.healthPolicy)?.apply {
            ViewUtils.setOnClickAction(this, HealthPolicyClickAction(this@MoreTabMainFragment))
        }
        view.findViewById<LinearLayout?>(R.id.faq)?.apply {
            ViewUtils.setOnClickAction(this, FaqClickAction(this@MoreTabMainFragment))
        }
        view.findViewById<LinearLayout?>(R.id.careers)?.apply {
            ViewUtils.setOnClickAction(this, CareerClickAction(this@MoreTabMainFragment))
        }
    }

    /**
     * The loader follows the running-request count: shown while at least one request runs.
     */
    private fun progressService(count: Int?) {
        // A null count is taken as zero. For example, 2 shows the loader, while 0 or null hides
        // it. When loader is null, nothing happens.
        if ((count ?: 0) > 0) loader?.show() else loader?.hide()
    }

    /** A refused country change is shown through the common error handler. */
    private fun showErrorDialogFromMessage(error: VolleyError?) {
        // No dialog appears if the fragment has no activity or the error is null.
        activity?.let { activity ->
            error?.let {
                // An anonymous TypeToken subclass gives the handler ApiErrorResponse as a reflect
                // Type. The other arguments are passed as null, false and false.
                VolleyErrorHandler.handleError(activity, it, null, false, false, object : TypeToken<ApiErrorResponse>() {}.type)
            }
        }
    }

    private fun changeDistanceUnitTextElementText(text: String?) {
        // A null text leaves the TextView empty.
        view?.findViewById<TextView?>(R.id.currentDistanceUnit)?.text = text
    }

    /**
     * The value is an Android View visibility constant, applied as is. The handlers below follow
     * the same pattern for their rows.
     */
    private fun changeAccountPenaltyElementVisibility(visibility: Int) {
        view?.findViewById<LinearLayout?>(R.id.penalty)?.visibility = visibility
    }

    private fun changeAccountMembershipElementVisibility(visibility: Int) {
        view?.findViewById<LinearLayout?>(R.id.membership)?.visibility = visibility
    }

    private fun changeAccountReferFriendElementVisibility(visibility: Int) {
        view?.findViewById<LinearLayout?>(R.id.referFriend)?.visibility = visibility
    }

    private fun changeTAndCsElementVisibility(visibility: Int) {
        view?.findViewById<LinearLayout?>(R.id.tAndCs)?.visibility = visibility
    }

    private fun changeHealthPolicyElementVisibility(visibility: Int) {
        view?.findViewById<LinearLayout?>(R.id.healthPolicy)?.visibility = visibility
    }

    private fun changeFAQElementVisibility(visibility: Int) {
        view?.findViewById<LinearLayout?>(R.id.faq)?.visibility = visibility
    }

    private fun changeCareersElementVisibility(visibility: Int) {
        view?.findViewById<LinearLayout?>(R.id.careers)?.visibility = visibility
    }

    /**
     * Opens the clicked link outside the app. The first event is null (no click yet) and opens
     * nothing.
     */
    private fun openLink(link: String?) {
        // Blank strings, such as spaces only, are skipped as well as null. Uri.parse does no
        // validation, so any other text becomes an ACTION_VIEW intent that
        // AppUtils.startActivitySafely is left to start.
        if (link.isNullOrBlank()) return
        activity?.let { AppUtils.startActivitySafely(it, Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
    }
}
