package com.mimevik.app.controller.fragment.useronboarding.phone

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

internal class PhoneEditorActionListener(val fragment: UserOnboardingPhoneFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?) =
        // Send saves only while the next button is enabled, as a tap on it would.
        if (actionId == EditorInfo.IME_ACTION_SEND && fragment.viewModel?.nextButtonEnabled?.value == true) {
            fragment.viewModel?.storeUser()
            true
        } else false
}
