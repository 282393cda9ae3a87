/*
 * Measures the tabs in scrollable mode first, and measures again in fixed, filling mode when their
 * widths together fit the bar.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/**
 * Tabs that share the whole width while they fit, and scroll once they don't.
 */
class FullWidthScrollableTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Reset on every pass so the tabs report their natural widths, not their shares from an
        // earlier fixed layout.
        tabMode = MODE_SCROLLABLE
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val strip = getChildAt(0) as? ViewGroup ?: return
        var tabsWidth = 0
        for (i in 0 until strip.childCount) tabsWidth += strip.getChildAt(i).measuredWidth
        // The lower bound of 1 keeps scrolling when the strip has no tabs or none with width yet.
        if (tabsWidth in 1..measuredWidth) {
            tabMode = MODE_FIXED
            tabGravity = GRAVITY_FILL
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
