/*
 * A text view that acts as a button. It installs a press-feedback touch listener when constructed,
 * can put a tinted icon in front of its text, and turns its text grey while disabled. The setText
 * override remembers the last text so that setEnabled can apply it again after changing the color.
 * The grey or normal color switch only happens once defaultTextColor has been assigned.
 */
package com.mimevik.app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.mimevik.app.fitnessfirst.R

class AnimatedButton(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    // Last text passed to setText, re-applied when the enabled state changes
    private var text: CharSequence? = null
    /**
     * Color used while enabled; while it is null, setEnabled leaves the text color untouched.
     */
    var defaultTextColor: Int? = null

    /**
     * Removes any background color filter and installs ButtonResetTouchListener;
     * installTouchListener puts the press-feedback listener back.
     */
    fun resetTouchState() {
        background?.clearColorFilter()
        invalidate()
        setOnTouchListener(ButtonResetTouchListener())
    }

    init {
        installTouchListener()
    }

    fun installTouchListener() {
        setOnTouchListener(PressFeedbackTouchListener(this))
    }

    fun setTextWithDrawable(text: String, d: Drawable?) {
        val spb = SpannableStringBuilder(text)
        if (d != null) {
            // Uses the current text color, so calling setTextColor afterwards does not retint an
            // icon already set.
            d.setColorFilter(
                PorterDuffColorFilter(
                    this.currentTextColor,
                    PorterDuff.Mode.SRC_IN
                )
            )
            // A drawable without bounds draws nothing in a span, so it is sized to its intrinsic
            // dimensions.
            d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            // Four spaces are inserted, but only the first one carries the icon span.
            spb.insert(0, "    ").setSpan(
                IconSpan(d), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        setText(spb)
    }


    override fun setEnabled(enabled: Boolean) {
        defaultTextColor?.let {
            val color = if (!enabled) {
                ContextCompat.getColor(context, R.color.quantum_grey)
            } else {
                it
            }
            setTextColor(color)
        }
        // Applies the remembered text again after the color change.
        setText(text)
        super.setEnabled(enabled)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        this.text = text
        super.setText(text, type)
    }

    companion object {
        const val IDLE = 0
    }
}
