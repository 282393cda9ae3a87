package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Fades the image button while a finger is on it and brings it back when the touch ends. The touch
 * is not consumed, so the click still reaches the button.
 */
class ImageButtonTouchListener(private val button: AnimatedImageButton) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (button.isEnabled) button.alpha = PRESSED_ALPHA
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> button.alpha = 1f
        }
        return false
    }

    private companion object {
        const val PRESSED_ALPHA = 0.5f
    }
}
