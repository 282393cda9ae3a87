/*
 * Ignores the clicked view and does nothing, for a disabled disclaimer.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View

internal object StickyDisclaimerNoopAction : Function1<View, Unit> {
    override fun invoke(p1: View) {}
}
