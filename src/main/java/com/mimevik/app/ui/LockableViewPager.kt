package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping between pages can be switched off (the pages then change only through
 * the tabs).
 */
class LockableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var isSwipePagingEnabled = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        isSwipePagingEnabled && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        isSwipePagingEnabled && super.onInterceptTouchEvent(ev)
}
