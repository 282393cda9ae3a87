/*
 * Kind 0 advances the home carousel by one slide; any other kind opens the tier explanation
 * dialog.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.controller.dialog.TierExplanationDialog
import com.mimevik.app.fitnessfirst.R
import org.imaginativeworld.whynotimagecarousel.ImageCarousel

class CarouselAdvanceRunnable(val fragment: HomeTabMainFragment, val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val view = fragment.view
        val carousel = view?.findViewById<ImageCarousel>(R.id.carousel)
        if (carousel != null) {
          // Reads the fragment's counter, then bumps it, and wraps the value by item count:
          // counter 5 with 3 items gives position 2, and max keeps an empty list from dividing by
          // zero.
          carousel.currentPosition = (fragment.carouselPosition++) % Math.max(
            1,
            fragment.carouselAdapter.value.items.size
          )
        }
      }
      else -> {
        val contextIfNotNull = fragment.requireContext()
        val _callback = ViewLevelInformationAction(fragment)
        TierExplanationDialog(contextIfNotNull, _callback).show()
      }
    }
  }
}
