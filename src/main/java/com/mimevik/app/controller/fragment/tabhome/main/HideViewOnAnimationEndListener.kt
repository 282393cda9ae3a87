/*
 * On animation end, reads the fragment's hiddenView at that moment and sets it GONE; a null
 * hiddenView does nothing.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideViewOnAnimationEndListener(val fragment: HomeTabMainFragment) :
  AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: Animator) {
    val hiddenView = fragment.hiddenView
    hiddenView?.visibility = View.GONE
  }
}
