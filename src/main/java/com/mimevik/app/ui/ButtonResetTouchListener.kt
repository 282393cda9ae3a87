package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Stands in for the press feedback after a reset: a touch only makes sure no pressed shade is left
 * on the background, and is passed on to the click handling.
 */
class ButtonResetTouchListener : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            v.background?.clearColorFilter()
        }
        return false
    }
}
