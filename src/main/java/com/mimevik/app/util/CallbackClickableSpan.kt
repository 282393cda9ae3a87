package com.mimevik.app.util

import android.text.style.ClickableSpan
import android.view.View

// used to make links in Text functional
class CallbackClickableSpan(val callback: (() -> Unit)?): ClickableSpan() {
    override fun onClick(widget: View) {
        // A null callback makes the click a no-op.
        callback?.invoke()
    }
}
