/*
 * Starts the password update on a click; nothing happens when the fragment's view model is null.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.view.View

class ContinueButtonClickListener(private val fragment: MoreTabUpdatePasswordFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.viewModel?.doUpdatePassword()
    }
}
