/*
 * Debounces search input. onTextChanged drops any search still pending under AUTOCOMPLETE_TOKEN,
 * and afterTextChanged queues a new SearchTextRunnable 500 ms ahead under the same token, so a
 * search runs only after a pause in typing.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher(private val searchFragment: HomeTabSearchFragment) : TextWatcher {
    companion object {
        const val AUTOCOMPLETE_TOKEN = "autocomplete_token"
    }
    
    override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        val handler = searchFragment.handler
        // Changes at 0 ms and 300 ms leave a single search, run at 800 ms uptime.
        handler.postAtTime(SearchTextRunnable(editable, searchFragment), AUTOCOMPLETE_TOKEN, SystemClock.uptimeMillis() + 500)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, p2: Int, p3: Int) {
        // Cancel the pending search while the user is still typing.
        searchFragment.handler.removeCallbacksAndMessages(AUTOCOMPLETE_TOKEN)
    }
}
