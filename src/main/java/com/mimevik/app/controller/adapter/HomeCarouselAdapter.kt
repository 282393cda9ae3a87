/*
 * Builds and fills the fixed-size cards of a home carousel from the HomeCarouselViewModel rows in
 * items, acting as the ViewHolderFactory the carousel calls into. createViewHolder sizes each
 * inflated card. onBindItem then finds the row for a position and copies its text, visibilities
 * and image onto that card. A position with no row leaves the card invisible and inert, and a
 * click on a filled card is reported to onItemClick by position.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.HomeCarouselViewModel
import com.mimevik.app.ui.CircleCropTransformation
import com.mimevik.app.util.AppUtils
import extensions.ViewUtils
import app.viewholder.ViewHolderFactory
import carousel.CarouselItem
import databinding.HomeCardBinding

class HomeCarouselAdapter(
    data: List<HomeCarouselViewModel>,
    private val onItemClick: (position: Int) -> Unit
) : ViewHolderFactory {

    /**
     * Replaceable row list; onBindItem reads it on every bind, so a new list takes effect the next
     * time each card is bound.
     */
    var items: List<HomeCarouselViewModel> = data

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HomeCardBinding {
        val binding = HomeCardBinding.inflate(inflater, parent, false)
        // Because of the safe cast, the 160 dp height and 8 dp side margins are applied only when
        // the root was inflated with RecyclerView layout params; otherwise the layout's own size
        // stands.
        val layoutParams = binding.root.layoutParams as? RecyclerView.LayoutParams
        layoutParams?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = AppUtils.dpToPx(parent.context, 160)
            it.setMargins(AppUtils.dpToPx(parent.context, 8), 0, AppUtils.dpToPx(parent.context, 8), 0)
            binding.root.layoutParams = it
        }
        return binding
    }

    override fun onBindItem(binding: ViewBinding, item: CarouselItem, position: Int) {
        binding as HomeCardBinding
        val homeCarouselItem = items.getOrNull(position)

        binding.root.run {
            if (homeCarouselItem == null) {
                // The empty click action replaces any handler from an earlier bind, so a hidden
                // card cannot fire onItemClick for an old position.
                ViewUtils.setOnClickAction(binding.root) {}
                visibility = View.INVISIBLE
                // Returns from onBindItem itself, since run is inline.
                return
            }

            visibility = View.VISIBLE
            ViewUtils.setOnClickAction(binding.root) { onItemClick(position) }
            // These three views are forced gone on every bind; no row bound here can show them.
            binding.overlay.visibility = View.GONE
            binding.comingSoon.visibility = View.GONE
            binding.upgradeLayout.visibility = View.GONE

            binding.title.text = homeCarouselItem.title
            binding.subtitle.text = homeCarouselItem.subtitle

            binding.title.visibility = homeCarouselItem.titleVisibility
            binding.underline.visibility = homeCarouselItem.titleVisibility
            binding.subtitle.visibility = homeCarouselItem.subtitleVisibility
            binding.learnMore.visibility = homeCarouselItem.learnMoreVisibility

            homeCarouselItem.resourceId?.let {
                Glide.with(binding.image.context)
                    .load(homeCarouselItem.resourceId)
                    .apply(
                        RequestOptions()
                            .transform(CircleCropTransformation())
                            .placeholder(R.color.black)
                    )
                    .into(binding.image)
            } ?: run {
                // With no resourceId the image is cleared, so an image from an earlier bind does
                // not remain.
                binding.image.setImageDrawable(null)
            }
        }
    }

    override fun onAttach(item: CarouselItem) {
    }

    override fun onDetach(item: CarouselItem) {
    }
}
