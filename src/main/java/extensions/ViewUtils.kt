package extensions

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions

/**
 * Runs [action] when the view is tapped. A second tap within half a second of the last one that
 * ran is ignored, so a double tap does not start the same thing twice. A null view (one a lookup
 * did not find) is left alone.
 */
fun View?.setOnClickAction(action: (View) -> Unit) {
    this?.setOnClickListener(ViewUtils.SafeClickListener(action))
}

/**
 * Click, comparison and image-crop helpers for views and lists.
 */
object ViewUtils {

    private const val MIN_CLICK_INTERVAL_MS = 500L

    @JvmStatic
    fun setOnClickAction(view: View, action: (View) -> Unit) {
        view.setOnClickAction(action)
    }

    /**
     * Makes [overlay] take every touch, so nothing under it reacts; lifting the finger on it runs
     * [action].
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun setTouchBlocker(overlay: View, action: (View) -> Unit) {
        overlay.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) action(v)
            true
        }
    }

    /**
     * Launch options for picking and cropping an image: no image is given, so the user picks one,
     * and [configure] sets the crop (shape, ratio, guides).
     */
    @JvmStatic
    fun cropImageOptions(configure: (CropImageContractOptions) -> Unit): CropImageContractOptions =
        CropImageContractOptions(null, CropImageOptions()).also(configure)

    /** Nulls first, then natural order. */
    @JvmStatic
    fun <T : Comparable<T>> compareValues(first: T?, second: T?): Int = kotlin.comparisons.compareValues(first, second)

    /** Nulls first, then alphabetical order ignoring case. */
    @JvmStatic
    fun compareStrings(first: String?, second: String?): Int = when {
        first == null && second == null -> 0
        first == null -> -1
        second == null -> 1
        else -> String.CASE_INSENSITIVE_ORDER.compare(first, second)
    }

    internal class SafeClickListener(private val action: (View) -> Unit) : View.OnClickListener {
        private var lastClickAt = 0L

        override fun onClick(v: View) {
            val now = SystemClock.elapsedRealtime()
            if (lastClickAt != 0L && now - lastClickAt < MIN_CLICK_INTERVAL_MS) return
            lastClickAt = now
            action(v)
        }
    }
}
