/*
 * Click handler that starts login through the fragment's view model, and does nothing while it is
 * null.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.view.View

internal class LoginClickAction(private val fragment: AuthLoginEmailFragment) : (View) -> Unit {
    override operator fun invoke(view: View) {
        fragment.viewModel?.login()
    }
}
