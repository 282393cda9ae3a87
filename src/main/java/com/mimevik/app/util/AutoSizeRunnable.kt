package com.mimevik.app.util

import android.widget.TextView

class AutoSizeRunnable(val textView: TextView, val minSize: Int, val maxSize: Int) : Runnable {
    override fun run() {
        // Failures are printed and swallowed, so run() never throws.
        try {
            androidx.appcompat.widget.a_2.j(textView, minSize, maxSize, AppUtils.dpToPx(textView.context, 1))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
