/*
 * Kind 0 copies a Boolean into the carousel's indicator flag. Any other kind passes a non-null
 * Volley error to VolleyErrorHandler, using the type from ObserveApiErrorTypeToken, but only while
 * the fragment has an activity.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.volley.VolleyErrorHandler
import org.imaginativeworld.whynotimagecarousel.ImageCarousel

class CarouselIndicatorObserver(val fragment: HomeTabMainFragment, val kind: Int) :
  Observer<Any?> {
  override fun onChanged(value: Any?) {
    when (kind) {
      0 -> {
        val it = value as Boolean
        val v = fragment.view!!.findViewById<ImageCarousel>(R.id.carousel)
        // Writes the flag only when it differs; view!! throws once the fragment's view is
        // destroyed.
        if (v.showIndicator != it) {
          val carousel = fragment.view!!.findViewById<ImageCarousel>(R.id.carousel)
          carousel.showIndicator = it
        }
      }
      else -> {
        val it = value as VolleyError?
        val activity = fragment.activity
        if (activity != null && it != null) {
          val errorType =
            ObserveApiErrorTypeToken().type
          VolleyErrorHandler.handleError(activity, it, null, false, false, errorType)
        }
      }
    }
  }
}
