// Stand-in for the RangeSeekBar view (not served here): only the members the app calls. It is the
// served material RangeSlider with the library's listener: the two thumbs' values are reported as
// left and right.
package com.jaygoo.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.slider.RangeSlider

interface OnRangeChangedListener {
    fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean)
    fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean)
    fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean)
}

class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RangeSlider(context, attrs) {
    init {
        if (values.size < 2) values = listOf(valueFrom, valueTo)
    }

    @SuppressLint("RestrictedApi")
    fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        clearOnChangeListeners()
        clearOnSliderTouchListeners()
        if (listener == null) return
        addOnChangeListener { slider, _, fromUser ->
            listener.onRangeChanged(this, slider.values[0], slider.values[1], fromUser)
        }
        addOnSliderTouchListener(object : OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: RangeSlider) = listener.onStartTrackingTouch(this@RangeSeekBar, activeThumbIndex == 0)
            override fun onStopTrackingTouch(slider: RangeSlider) = listener.onStopTrackingTouch(this@RangeSeekBar, activeThumbIndex == 0)
        })
    }
}
