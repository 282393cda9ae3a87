/*
 * On a header tap, opens a MoreTabPersonalDetailsFragment through the home fragment's
 * startFragment, and each tap builds a new instance.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsFragment

internal class SetupHeaderUiPersonalDetailsAction(private val fragment: HomeTabMainFragment) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        fragment.startFragment(
            MoreTabPersonalDetailsFragment()
        )
    }
}
