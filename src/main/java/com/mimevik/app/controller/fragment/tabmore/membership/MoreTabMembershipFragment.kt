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

/**
 * Shows the user's membership, its access bullet points and the add-on list, all fed by the view
 * model.
 */
class MoreTabMembershipFragment : BackableNamedFragment() {
    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_MEMBERSHIP
    private var viewModel: MoreTabMembershipViewModel? = null

    companion object {
        const val defaultIndex: Int = 0
    }

    /**
     * lazy caches its first result, including null. If first read while detached, the adapter
     * stays null for this fragment instance.
     */
    private val addonAdapter: TopicPickerAdapter? by lazy {
        activity?.let { TopicPickerAdapter(it, AddonClickListener(this)) }
    }
    private val bulletAdapter: BulletPointAdapter? by lazy {
        activity?.let { BulletPointAdapter(it, null) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.application?.let { application ->
            val volleyQueue = VolleySingleton.getInstance(application).requestQueue
            LokaliseAwareViewModelFactory(application, volleyQueue, resources).let { factory ->
                viewModel = ViewModelProvider(
                    this, factory
                ).get(MoreTabMembershipViewModel::class.java)
                // Observers fire only after onViewCreated has set the adapters, so populateAdapter
                // finds them attached.
                viewModel?.addonList?.observe(viewLifecycleOwner, this::populateAdapter)
                viewModel?.membership?.observe(viewLifecycleOwner, this::updateMembership)
                viewModel?.infoDisclaimerValue?.observe(
                    viewLifecycleOwner, this::updateMembershipInfoDisclaimer
                )
                viewModel?.membershipAccessBullets?.observe(
                    viewLifecycleOwner, this::updateMembershipAccessBullets
                )
                viewModel?.membershipSectionTitle?.observe(
                    viewLifecycleOwner, this::updateMembershipSectionTitle
                )
                viewModel?.addonListEmptyError?.observe(
                    viewLifecycleOwner, this::showErrorDialogFromMessage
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
        // The title is read once, not observed. It is null when no view model was created.
        view.findViewById<TextView?>(R.id.toolbarTitle)?.text = viewModel?.toolbarTitle

        view.findViewById<ImageButton?>(R.id.backButton)?.apply {
            setOnClickListener { back() }
        }

        view.findViewById<NonScrollListView?>(R.id.addonsList)?.apply {
            adapter = addonAdapter
        }

        view.findViewById<NonScrollListView?>(R.id.membershipRuleBullets)?.apply {
            adapter = bulletAdapter
        }

        view.findViewById<MembershipUpgradeButton?>(R.id.membershipUpgradeButton)?.apply {
            // The qualified this is needed because inside apply, this is the button.
            this.setListener(MembershipUpgradeListener(this@MoreTabMembershipFragment))
        }
    }
}
