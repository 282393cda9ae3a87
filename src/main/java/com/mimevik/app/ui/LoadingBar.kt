package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**
 * A thin horizontal progress bar that counts the loads it is shown for: each show() adds one,
 * each hide() takes one away, and the bar stays visible while any is pending. It starts hidden
 * unless the layout sets a visibility, and indeterminate unless the layout says otherwise (a page
 * load bar sets android:indeterminate="false" and animates progress).
 */
class LoadingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    /** Loads still pending; 0 when the bar is hidden by hide() or dismiss(). */
    var loading = 0
        private set

    init {
        isIndeterminate = attrs?.getAttributeBooleanValue(ANDROID_NS, "indeterminate", true) ?: true
        if (attrs?.getAttributeValue(ANDROID_NS, "visibility") == null) {
            visibility = View.GONE
        }
    }

    /** One more load is pending: the bar shows. */
    fun show() {
        loading++
        visibility = View.VISIBLE
    }

    /** One load is done: the bar hides when none is left. Extra calls keep the count at 0. */
    fun hide() {
        if (loading > 0) loading--
        if (loading == 0) visibility = View.GONE
    }

    /** Every pending load is over: the bar hides at once. */
    fun dismiss() {
        loading = 0
        visibility = View.GONE
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
