/*
 * Shows the user's membership: a status view, an upgrade button, access bullets, a section title,
 * an optional disclaimer and a list of add-ons. onCreateView gets MoreTabMembershipViewModel from
 * a fragment-scoped provider and observes its LiveData with the view lifecycle. onViewCreated sets
 * the toolbar title, the back button, both list adapters and the upgrade listener. The two lazily
 * built adapters are attached once and later refilled by the observers, so the lists update in
 * place.
 */
package com.mimevik.app.controller.fragment.tabmore.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.controller.adapter.TopicPickerAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import app.listeners.ObserverDispatcher
import android.widget.LinearLayout
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.ui.MembershipStatusView

class MoreTabMembershipFragment : BackableNamedFragment() {
    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_MEMBERSHIP
    private var viewModel: MoreTabMembershipViewModel? = null

    companion object {
        const val defaultIndex: Int = 0
    }

    /**
     * Built on first access and then cached, even if the result is null. If activity were null at
     * that moment, the add-on list would have no adapter for the life of this fragment. The first
     * access is in onViewCreated, when the fragment is attached. The adapter gets an
     * AddonClickListener built with this fragment.
     */
    private val addonAdapter: TopicPickerAdapter? by lazy {
        activity?.let { TopicPickerAdapter(it, AddonClickListener(this)) }
    }
    /**
     * Uses the same lazy caching as addonAdapter and is given null as its second argument.
     */
    internal val bulletAdapter: BulletPointAdapter? by lazy {
        activity?.let { BulletPointAdapter(it, null) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no activity or application, no view model is made and no observer is registered.
        activity?.application?.let { application ->
            val volleyQueue = VolleySingleton.getInstance(application).requestQueue
            LokaliseAwareViewModelFactory(application, volleyQueue, resources).let { factory ->
                viewModel = ViewModelProvider(
                    this, factory
                ).get(MoreTabMembershipViewModel::class.java)
                viewModel?.addonList?.observe(viewLifecycleOwner, this::populateAdapter)
                viewModel?.membership?.observe(viewLifecycleOwner, this::updateMembership)
                viewModel?.infoDisclaimerValue?.observe(
                    viewLifecycleOwner, this::updateMembershipInfoDisclaimer
                )
                // The fully qualified name is needed because the imported simple name
                // ObserverDispatcher refers to the app.listeners class used below. The two classes
                // take their arguments in opposite order.
                viewModel?.membershipAccessBullets?.observe(
                    viewLifecycleOwner, com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher(this, 15)
                )
                viewModel?.membershipSectionTitle?.observe(
                    viewLifecycleOwner, this::updateMembershipSectionTitle
                )
                viewModel?.addonListEmptyError?.observe(
                    viewLifecycleOwner, ObserverDispatcher(14, this)
                )
            }
        }
        return inflater.inflate(R.layout.fragment_more_tab_membership, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is read once, when the view is made. A null view model leaves it null, and
        // later changes to toolbarTitle are not picked up.
        view.findViewById<TextView?>(R.id.toolbarTitle)?.text = viewModel?.toolbarTitle

        view.findViewById<ImageButton?>(R.id.backButton)?.apply {
            // Going through onBackPressedDispatcher lets registered back callbacks run before the
            // default back handling.
            setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        }

        view.findViewById<NonScrollListView?>(R.id.addonsList)?.apply {
            // Adapters are attached here, before any LiveData value is delivered, so the observers
            // refill lists that are already on screen.
            adapter = addonAdapter
        }

        view.findViewById<NonScrollListView?>(R.id.membershipRuleBullets)?.apply {
            adapter = bulletAdapter
        }

        view.findViewById<MembershipUpgradeButton?>(R.id.membershipUpgradeButton)?.apply {
            this.setListener(MembershipUpgradeListener(this@MoreTabMembershipFragment))
        }
    }

    /**
     * A null list counts as empty: topics becomes an empty list and the empty label is shown,
     * while a list of 3 add-ons hides the label. notifyDataSetChanged is needed because topics is
     * replaced on the existing adapter.
     */
    private fun populateAdapter(addons: List<TopicModel>?) {
        addonAdapter?.topics = addons.orEmpty()
        addonAdapter?.notifyDataSetChanged()
        view?.findViewById<TextView>(R.id.addonsListEmpty)?.visibility =
            if (addons.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The same model, null included, is passed to both the status view and the upgrade button.
     */
    private fun updateMembership(membership: MembershipModel?) {
        view?.findViewById<MembershipStatusView>(R.id.membershipStatusView)?.setupWith(membership)
        view?.findViewById<MembershipUpgradeButton>(R.id.membershipUpgradeButton)?.bind(membership)
    }

    private fun updateMembershipInfoDisclaimer(disclaimer: String?) {
        // Only null hides the disclaimer box. Any other string is set first, and then the box is
        // shown.
        if (disclaimer == null) {
            view?.findViewById<LinearLayout>(R.id.infoDisclaimer)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.infoDisclaimerText)?.text = disclaimer
            view?.findViewById<LinearLayout>(R.id.infoDisclaimer)?.visibility = View.VISIBLE
        }
    }

    private fun updateMembershipSectionTitle(title: String?) {
        // A null title leaves the section title empty.
        view?.findViewById<TextView>(R.id.membershipSectionTitle)?.text = title
    }
}
