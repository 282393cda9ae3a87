package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.view.View

/**
 * Darkens the button's background while a finger is on it and restores it when the touch ends.
 * The touch is not consumed, so the click still reaches the button.
 */
class PressFeedbackTouchListener(private val button: AnimatedButton) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (button.isEnabled) {
                button.background?.setColorFilter(PRESSED_SHADE, PorterDuff.Mode.SRC_ATOP)
                button.invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                button.background?.clearColorFilter()
                button.invalidate()
            }
        }
        return false
    }

    private companion object {
        val PRESSED_SHADE = Color.argb(0x33, 0, 0, 0)
    }
}
