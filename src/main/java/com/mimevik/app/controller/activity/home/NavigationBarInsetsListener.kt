package com.mimevik.app.controller.activity.home

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Pads the bottom navigation bar by the system navigation bar's height, so its items stay above
 * the gesture or button area.
 */
class NavigationBarInsetsListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, navigationBars.bottom)
        return insets
    }
}
