/*
 * Reads the edited text only when run, so it picks up the latest input, then posts a
 * SearchTermUpdater to the main looper.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.Handler
import android.os.Looper
import android.text.Editable

class SearchTextRunnable(val editable: Editable?, val searchFragment: HomeTabSearchFragment) : Runnable {
    override fun run() {
        val term = editable.toString()
        val handler = Handler(Looper.getMainLooper())
        handler.post(SearchTermUpdater(searchFragment, term))
    }
}
