/*
 * Applies a visibility constant from LiveData: kind 0 sets it on the profile header loading bar if
 * present, and any other kind sets it on the quickSearchClubPlaceholder text.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderCallbacks
import com.mimevik.app.fitnessfirst.R

class HomeTabVisibilityObserver(val fragment: HomeTabMainFragment, val kind: Int) :
  Observer<Any?> {
  override fun onChanged(value: Any?) {
    when (kind) {
      0 -> {
        val it = value as Int?
        val loadingBar = ProfileHeaderCallbacks.ProfileHeaderHelper.findLoadingBar(fragment)
        if (loadingBar != null) loadingBar.visibility = it!!
      }
      else -> {
        val it = value as Int
        // Needs the fragment's view, since view!! throws after the view is destroyed, whereas kind
        // 0 skips a missing loading bar.
        val v = fragment.view!!.findViewById<TextView>(R.id.quickSearchClubPlaceholder)
        v.visibility = it
      }
    }
  }
}
