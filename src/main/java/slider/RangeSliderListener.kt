package slider

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

/** A range bar's listener that needs only the values and when a drag starts and stops. */
interface RangeSliderListener : OnRangeChangedListener {
    fun onStartTracking()
    fun onStopTracking()
    fun onRangeChanged(start: Float, end: Float)

    override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) =
        onRangeChanged(leftValue, rightValue)

    override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) = onStartTracking()

    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) = onStopTracking()
}
