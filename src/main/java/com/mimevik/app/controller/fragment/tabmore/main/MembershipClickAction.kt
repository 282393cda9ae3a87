/*
 * Click handler that opens the membership screen by passing a new MoreTabMembershipFragment to the
 * owning fragment's startFragment each time.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment

internal class MembershipClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        fragment.startFragment(MoreTabMembershipFragment())
    }
}
