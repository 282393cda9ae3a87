package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Base of the status views (class status buttons and tag, the bookable badges): the subclass
 * inflates its layout into this view, then binds whatever reacts to taps.
 */
abstract class BaseStatusView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** Inflates the subclass's layout into this view. */
    abstract fun inflateLayout(context: Context, attrs: AttributeSet?)

    /** Runs once the layout is in place. */
    abstract fun bindExpandListener()

    /** Called from the subclass's init, once its own fields are set. */
    fun initialize(context: Context, attrs: AttributeSet?) {
        inflateLayout(context, attrs)
        bindExpandListener()
    }
}
