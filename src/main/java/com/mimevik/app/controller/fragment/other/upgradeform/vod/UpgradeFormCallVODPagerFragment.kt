/*
 * Shows the VOD offers as a read-only, two-column grid on the call page of the upgrade form.
 * onViewCreated subscribes to vodOffers on the parent UpgradeFormMainVODViewModel. Each emission
 * replaces the adapter's offers and reruns initUi, which binds the grid again. If the parent view
 * model is of another type, no observer is attached and the grid stays empty.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.vod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mimevik.app.controller.adapter.VodOfferAdapter
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormCallFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics

import kotlinx.android.synthetic.main.fragment_upgrade_form_call_pager.*

class UpgradeFormCallVODPagerFragment : ParentUpgradeFormCallFragment() {

    private val analyticsScreen = Analytics.Screen.UPGRADE_FORM_CALL_VOD
    // Starts empty until the vodOffers observer fills it. The instance lives as long as the
    // fragment, so a recreated view is bound to the same adapter with the offers it last received.
    val adapter: VodOfferAdapter = VodOfferAdapter(emptyList(), false, null)


    override val analyticsName: Analytics.Screen
        get() = analyticsScreen

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_upgrade_form_call_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeViewModel()
        (getParentViewModel() as? UpgradeFormMainVODViewModel)?.apply {
            vodOffers.observe(viewLifecycleOwner){ offers ->
                adapter.offers = offers
                initUi()
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initUi() {
        supportText?.text = getString(R.string.upgrade_form_vod_call_support_text)
        vodOptionsCall?.visibility = View.VISIBLE

        // The grid is looked up through the activity, so nothing is bound while the fragment has
        // none. Each call installs a new GridLayoutManager with 2 spans.
        activity?.let {
            it.findViewById<RecyclerView>(R.id.vodOptionsCall)?.apply {
                layoutManager = GridLayoutManager(it, 2)
            }
            it.vodOptionsCall?.adapter = adapter
        }
    }

}
