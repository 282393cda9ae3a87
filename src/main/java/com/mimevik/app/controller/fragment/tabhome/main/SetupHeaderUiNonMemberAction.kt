/*
 * Sends a tap on the non-member header to profileHeaderViewModel.onClickNonMemberHeader and
 * ignores the clicked view.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View

internal class SetupHeaderUiNonMemberAction(private val fragment: HomeTabMainFragment) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        fragment.profileHeaderViewModel.onClickNonMemberHeader()
    }
}
