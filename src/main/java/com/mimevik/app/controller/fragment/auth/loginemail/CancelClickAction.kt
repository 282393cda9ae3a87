/*
 * Click handler that calls onCancel2 on the host activity, but only when that activity implements
 * LoginListener.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.view.View

internal class CancelClickAction(private val fragment: AuthLoginEmailFragment) : (View) -> Unit {
    override operator fun invoke(view: View) {
        (fragment.activity as? AuthLoginEmailFragment.LoginListener)?.onCancel2()
    }
}
