/*
 * Lets the keyboard's Send action submit the emergency contact like the next button: the user is
 * stored, then the update starts.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class EditorActionSubmitListener(private val fragment: UserOnboardingEmergencyFragment) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_SEND) {
            fragment.viewModel?.storeUser()
            fragment.viewModel?.doUpdate()
            true
        } else {
            // Returning false leaves every other action to the default handling.
            false
        }
    }
}
