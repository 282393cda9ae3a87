/*
 * Shows marketplace and news tiles in a RecyclerView from the tiles list, and picks the tile kind
 * for each position by whether its view model has a resourceId. onCreateViewHolder inflates a
 * layout for the chosen type and sizes it from the screen width. The matching holder's bind fills
 * the layout and reports clicks to onItemClick by position, but only when the tile has an
 * actionType. A position outside tiles falls back to the marketplace type and is left unbound
 * rather than throwing.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.MarketplaceTileViewModel
import com.mimevik.app.ui.BookableTopStatusView
import com.mimevik.app.ui.CircleCropTransformation
import com.mimevik.app.util.AppUtils
import extensions.ViewUtils

class MarketplaceAdapter(
    private val onItemClick: (position: Int) -> Unit
) : RecyclerView.Adapter<MarketplaceAdapter.MarketplaceViewHolder>() {

    /**
     * The adapter never calls notify methods itself, so a replaced list is only drawn after the
     * caller notifies the RecyclerView.
     */
    var tiles: List<MarketplaceTileViewModel> = emptyList()

    override fun getItemCount() = tiles.size

    override fun getItemViewType(position: Int): Int {
        try {
            val viewModel = tiles[position]
            return if (viewModel.resourceId != null) VIEW_TYPE_MARKETPLACE else VIEW_TYPE_NEWS
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception from the lookup, such as an index past the end, is logged and the
        // marketplace type is used.
        return VIEW_TYPE_MARKETPLACE
    }

    override fun onBindViewHolder(holder: MarketplaceViewHolder, position: Int) {
        try {
            val viewModel = tiles[position]
            holder.bind(position, viewModel)
        } catch (ignored: IndexOutOfBoundsException) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketplaceViewHolder {
        return when (viewType) {
            VIEW_TYPE_MARKETPLACE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_marketplace_tile, parent, false)

                val screenWidth = parent.context.resources.displayMetrics.widthPixels
                val listBoundaries = AppUtils.dpToPx(parent.context, ITEM_SPACING_MARGIN_DP)
                // The width leaves room for five 8 dp gaps and divides the rest by 2.5. For
                // example, with a 1080 px screen and listBoundaries of 24 px, (1080 - 120) / 2.5
                // gives 384 px wide, and 384 * 0.85 gives 326 px high.
                val tileWidth = ((screenWidth - (listBoundaries * 5)) / 2.5).toInt()
                val homeCardRatio = 0.85
                view.layoutParams.apply {
                    height = (tileWidth * homeCardRatio).toInt()
                    width = tileWidth
                }.also { view.layoutParams = it }

                MarketplaceViewHolder(view, onItemClick)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_news_tile, parent, false)

                val screenWidth = parent.context.resources.displayMetrics.widthPixels
                val listBoundaries = AppUtils.dpToPx(parent.context, ITEM_SPACING_MARGIN_DP)
                // Uses the same gap allowance divided by 1.866; with the numbers above, 960 /
                // 1.866 gives a width of 514 px, while the layout's own height is kept.
                val tileWidth = (screenWidth - (listBoundaries * 5)) / 1.866
                view.layoutParams.apply {
                    width = tileWidth.toInt()
                }.also { view.layoutParams = it }

                NewsViewHolder(view, onItemClick)
            }
        }
    }

    /**
     * Open so NewsViewHolder can replace bind; the body below runs only for holders created for
     * VIEW_TYPE_MARKETPLACE.
     */
    open class MarketplaceViewHolder(
        view: View,
        val itemClickAction: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        open fun bind(position: Int, tileViewModel: MarketplaceTileViewModel) {
            itemView.run {
                ViewUtils.setOnClickAction(this) {
                    // Tiles without an actionType ignore clicks even though a listener is set.
                    tileViewModel.actionType?.let { itemClickAction(position) }
                }

                val type = tileViewModel.tileType
                // Every bind sets these visibilities both ways, so a tile never keeps a
                // coming-soon or upgrade state it does not have; the safe calls skip ids the
                // layout lacks.
                findViewById<View>(R.id.homeCardOverlayView)?.visibility =
                    if (type == MarketplaceTileViewModel.TileType.COMING_SOON) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.homeCardComingSoonView)?.visibility =
                    if (type == MarketplaceTileViewModel.TileType.COMING_SOON) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.homeCardUpgradeViewLayout)?.visibility =
                    if (type == MarketplaceTileViewModel.TileType.UPGRADE) View.VISIBLE else View.GONE
                findViewById<BookableTopStatusView>(R.id.homeCardUpgradeView)?.run {
                    BookableTopStatusView.bindStatus(this, BookableTopStatusView.Status.UPGRADE_ICON_ONLY)
                }
                findViewById<TextView>(R.id.homeCardTitle)?.text = tileViewModel.name
                findViewById<ImageView>(R.id.homeCardBackgroundImage)?.let {
                    Glide.with(context)
                        .load(tileViewModel.resourceId)
                        .apply(
                            RequestOptions()
                                .transform(CircleCropTransformation())
                                .placeholder(R.color.black)
                        )
                        .into(it)
                }
            }
        }
    }

    class NewsViewHolder(view: View, itemClickAction: (position: Int) -> Unit) : MarketplaceViewHolder(view, itemClickAction) {

        /**
         * News tiles get only the click action and the name; no image, overlay or status view is
         * touched.
         */
        override fun bind(position: Int, tileViewModel: MarketplaceTileViewModel) {
            itemView.run {
                ViewUtils.setOnClickAction(this) {
                    tileViewModel.actionType?.let { itemClickAction(position) }
                }

                findViewById<TextView>(R.id.name)?.text = tileViewModel.name
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_MARKETPLACE = 1
        private const val VIEW_TYPE_NEWS = 2
        /**
         * Gap size in dp, used in both width formulas and multiplied by five there.
         */
        private const val ITEM_SPACING_MARGIN_DP = 8
    }
}
