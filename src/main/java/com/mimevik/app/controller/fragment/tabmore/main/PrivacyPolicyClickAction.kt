/*
 * Click handler that forwards privacy policy taps to the view model; nothing happens when
 * viewModel is null.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View

internal class PrivacyPolicyClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        fragment.viewModel?.onClickPrivacyPolicyEvent()
    }
}
