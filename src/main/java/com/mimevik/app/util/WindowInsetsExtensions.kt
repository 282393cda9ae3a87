package com.mimevik.app.util

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps the view's content clear of the system bars and the keyboard: their bottom inset becomes
 * the view's bottom padding when [bottom] is true. The other paddings are kept.
 */
fun View.applySystemWindowInsets(bottom: Boolean) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        if (bottom) {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bars.bottom)
        }
        insets
    }
}
