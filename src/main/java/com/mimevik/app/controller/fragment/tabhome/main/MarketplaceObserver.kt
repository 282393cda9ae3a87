/*
 * Observer for the marketplace section of the home fragment, branching on kind. Kind 0 reacts to a
 * HomeCarouselTypeEnum. REFER_A_FRIEND delegates to the fragment, TRI_ACCESS opens the
 * tri_access_url string resource in a view intent, and other values or non-enum input do nothing.
 * Any other kind takes a list of MarketplaceTileViewModel and replaces the tiles of the
 * marketplace adapter.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.adapter.MarketplaceAdapter
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.HomeCarouselTypeEnum
import com.mimevik.app.model.viewModel.MarketplaceTileViewModel
import com.mimevik.app.util.AppUtils

class MarketplaceObserver(
    private val fragment: HomeTabMainFragment,
    private val kind: Int
) : Observer<Any?> {
    override fun onChanged(model: Any?) {
        when (kind) {
            0 -> {
                when (model as? HomeCarouselTypeEnum) {
                    HomeCarouselTypeEnum.REFER_A_FRIEND -> fragment.handleCarouselTypeOne()
                    HomeCarouselTypeEnum.TRI_ACCESS -> {
                        fragment
                            .resources
                            .getString(R.string.tri_access_url)
                            .takeIf {
                                // A blank resource string skips the launch entirely. The launch is
                                // also skipped when the fragment has no activity.
                                !it.isNullOrBlank()
                            }
                            ?.let { url ->
                                fragment.activity?.let { fragmentActivity ->
                                    AppUtils.startActivitySafely(
                                        fragmentActivity,
                                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    )
                                }
                            }
                    }
                    else -> {}
                }
            }
            else -> (model as? List<MarketplaceTileViewModel>)
                ?.let { tiles ->
                    (fragment
                        .view
                        ?.findViewById<RecyclerView>(R.id.marketplace)
                        ?.adapter as? MarketplaceAdapter)
                        ?.let { adapter ->
                            adapter.tiles = tiles

                            // The tile list is replaced wholesale, so a full refresh follows.
                            adapter.notifyDataSetChanged()
                        }
                }
        }
    }
}
