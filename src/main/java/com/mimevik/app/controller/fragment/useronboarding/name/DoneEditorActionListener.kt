package com.mimevik.app.controller.fragment.useronboarding.name

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

/**
 * Only the SEND action is consumed, and it calls doUpdate. A null view model makes it a no-op that
 * still reports the action handled.
 */
internal class DoneEditorActionListener(private val fragment: UserOnboardingNameFragment) :
    OnEditorActionListener {

  override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
    // Triggers the update when the 'SEND' IME action is performed
    return when(actionId) {
      EditorInfo.IME_ACTION_SEND -> {
        fragment.viewModel?.doUpdate()
        true
      }
      else -> {
        // Let the system handle all other IME actions
        false
      }
    }
  }
}
