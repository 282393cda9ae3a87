/*
 * Click handler that asks the fragment's view model to register; clicks do nothing while it is
 * null.
 */
package com.mimevik.app.controller.fragment.auth.registeremail

import android.view.View

import kotlin.jvm.internal.Lambda

private class AuthRegisterEmailFragmentUi1(val fragment: AuthRegisterEmailFragment) : Lambda<Unit>(1),
        (View) -> Unit {
    override fun invoke(view: View) {
        fragment.viewModel?.doRegister()
    }
}
