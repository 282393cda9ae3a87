/*
 * An image button that attaches an ImageButtonTouchListener bound to itself as soon as it is
 * constructed.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

class AnimatedImageButton(context: Context, attrs: AttributeSet) : AppCompatImageButton(context, attrs) {

    init {
        setOnTouchListener(ImageButtonTouchListener(this))
    }

    companion object {
        const val IDLE = 0
    }

}
