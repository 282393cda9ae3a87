package com.mimevik.app.util

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.mimevik.app.fitnessfirst.R

import kotlin.math.max

// fixes the inset on the bottom of a view to account for the bottomNavView
class BottomInsetsListener(val target: ViewGroup, val useBottomNavBar: Boolean) :
    OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Example: a bottom inset of 200px with a 150px nav bar gives 50px of padding; from 0
        // padding that scrolls by 50.
        val bottomNavBarInset = if (useBottomNavBar) {
            // multiple the bottomNavBarSize by the screen density to get the pixel size
            target.resources.getDimension(R.dimen.bottomNavBarSize).toInt()
        } else {
            0
        }
        // make sure we don't have a negative inset
        val bottomInset = max(0, insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()).bottom - bottomNavBarInset)

        // get the difference of the new padding (in case bottomNav is visible) and apply to the smoothScroller
        val paddingDiff = bottomInset - v.paddingBottom

        // paddingDiff must be taken before this call, since afterwards paddingBottom already
        // equals bottomInset and the difference would be 0.
        v.setPadding(
            v.paddingLeft,
            v.paddingTop,
            v.paddingRight,
            bottomInset)
        // if this is a scroll view, need to smooth scroll
        (v as? ScrollView)?.smoothScrollBy(0, paddingDiff)
        // Returned unconsumed, so children and other listeners still receive the same insets.
        return insets
    }
}
