/*
 * Kind 0 loads a new list of carousel view models into the adapter and the carousel; any other
 * kind applies a visibility constant to the profile header loading bar if one is found.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import carousel.CarouselItem
import androidx.lifecycle.Observer
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.HomeCarouselViewModel
import org.imaginativeworld.whynotimagecarousel.ImageCarousel

class CarouselDataObserver(val fragment: HomeTabMainFragment, val kind: Int) :
  Observer<Any?> {
  override fun onChanged(value: Any?) {
    when (kind) {
      0 -> {
        val it = value as List<HomeCarouselViewModel>
        val view = fragment.view
        val carousel = view?.findViewById<ImageCarousel>(R.id.carousel)
        if (carousel != null) {
          // One empty carousel item per entry; the adapter renders the actual content
          val data = it.map { _ -> CarouselItem() }
          // The adapter items and the carousel data come from the same list, so both hold one
          // entry per model.
          val adapter = fragment.carouselAdapter.value
          adapter.items = it
          carousel.setData(data)
        }
      }
      else -> {
        val it = value as Int?
        val loadingBar = ProfileHeaderCallbacks.ProfileHeaderHelper.findLoadingBar(fragment)
        // Expects a non-null Int visibility constant, because !! throws on null.
        if (loadingBar != null) loadingBar.visibility = it!!
      }
    }
  }
}
