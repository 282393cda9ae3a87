/*
 * Applies uniform text auto-sizing to a TextView when run; being a Runnable, it can be posted to
 * run later.
 */
package com.mimevik.app.util

import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat

class AutoSizeRunnable(val textView: TextView, val minSize: Int, val maxSize: Int) : Runnable {
    override fun run() {
        try {
            // Sizes are in pixels, with a step of 1dp converted to pixels.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minSize, maxSize, AppUtils.dpToPx(textView.context, 1), TypedValue.COMPLEX_UNIT_PX)
        } catch (ex: Exception) {
            // Any failure is only printed, not rethrown.
            ex.printStackTrace()
        }
    }

}
