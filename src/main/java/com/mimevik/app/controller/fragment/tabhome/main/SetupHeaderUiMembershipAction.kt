/*
 * On a header tap, pushes a new MoreTabMembershipFragment through the home fragment's
 * startFragment and ignores the clicked view.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment

internal class SetupHeaderUiMembershipAction(private val fragment: HomeTabMainFragment) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        fragment.startFragment(
            MoreTabMembershipFragment()
        )
    }
}
