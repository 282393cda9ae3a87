/*
 * Lets the user pick one VOD offer from a two-column grid and accept the terms on the request page
 * of the upgrade form. Tapping an offer marks only that position as selected, redraws the grid and
 * passes the offer to the parent UpgradeFormMainVODViewModel. Ticking the checkbox reports its
 * state to the same view model through VodCheckedChangeListener with kind 0. onViewCreated
 * observes vodOffers and tAndCBundle, then calls super and finally initForm.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.vod

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mimevik.app.controller.adapter.VodOfferAdapter
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormRequestFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.VODOfferViewModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils

import kotlinx.android.synthetic.main.fragment_upgrade_form_vod_request_pager.*

import kotlin.Pair

class UpgradeFormVODRequestPagerFragment : ParentUpgradeFormRequestFragment() {

    private val analyticsScreen = Analytics.Screen.UPGRADE_FORM_REQUEST_VOD
    /**
     * The listener rewrites the selected flag on the existing offer objects and returns those same
     * objects. Tapping position 2 in a list of four sets the flags to false, false, true, false.
     * notifyDataSetChanged then redraws every cell, because the previously selected one may change
     * too.
     */
    val offersAdapter: VodOfferAdapter = VodOfferAdapter(
        emptyList(), true, object: VodOfferAdapter.OnOfferSelectedListener{
            override fun onOfferSelected(parentClass: VODOfferViewModel, position: Int) {
                val newOffers = offersAdapter.offers
                offersAdapter.offers = newOffers.mapIndexed { index, vodOfferViewModel ->
                    vodOfferViewModel.selected = index == position
                    vodOfferViewModel
                }

                offersAdapter.notifyDataSetChanged()

                (getParentViewModel() as? UpgradeFormMainVODViewModel)?.onOptionSelected(parentClass)
            }

        }
    )


    override val analyticsName: Analytics.Screen
        get() = analyticsScreen


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_upgrade_form_vod_request_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeViewModel()

        (getParentViewModel() as? UpgradeFormMainVODViewModel)?.apply {
            vodOffers.observe(viewLifecycleOwner){ offers ->
                offersAdapter.offers = offers
                initUi()
            }
            // Each emission reruns setupTandCs, which returns early if the fragment has no
            // activity at that moment.
            tAndCBundle.observe(viewLifecycleOwner){ setupTandCs(this@UpgradeFormVODRequestPagerFragment, it) }
        }
        super.onViewCreated(view, savedInstanceState)
        // As in the regular form, the checking listeners come after the parent's raw-text ones, so
        // the number is stored with its country code.
        initForm()
    }

    companion object{
        // Shows the terms text with a clickable link, or hides the terms block when there are no terms.
        @JvmStatic
        fun setupTandCs(f: UpgradeFormVODRequestPagerFragment, tandCsBundle: Pair<String, String?>?) {
            val activity = f.activity?:return

            if(tandCsBundle != null){
                val tandCsText = activity.getString(R.string.terms_and_conditions)
                // The first value is the lead text shown beside the checkbox. The second is the
                // URL that the link opens in an ACTION_VIEW intent. The span is placed by
                // AppUtils.setClickableSpan using the terms_and_conditions string.
                val (tandcsLead, tandCsUrl) = tandCsBundle

                activity.tvCheckBoxText?.let {
                    val tandCsSpanableString = SpannableString(tandcsLead)

                    tandCsUrl?.let { url ->
                        AppUtils.setClickableSpan(
                            tandCsSpanableString, tandCsText, activity.tvCheckBoxText
                        ) { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                    }

                    // The text is assigned even when the URL is null, and then it is plain lead
                    // text with no link.
                    it.text = tandCsSpanableString
                }
            }else{
                activity.termsContainer?.visibility = View.GONE
            }
        }
    }

    override fun initUi() {
        // Because initUi reruns on every offers emission, a new listener replaces the old one each
        // time. Kind 0 routes the checked state to onTancCsChanges on the parent view model.
        checkbox?.setOnCheckedChangeListener(VodCheckedChangeListener(this, 0))

        activity?.let {
            it.findViewById<RecyclerView>(R.id.vodOptions)?.apply {
                layoutManager = GridLayoutManager(it, 2)
            }

            // The same offersAdapter is attached on every call, so the selection state survives
            // rebinding.
            it.vodOptions?.adapter = offersAdapter
        }
    }
}
