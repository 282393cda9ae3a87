/*
 * Click handler that opens the account screen by passing a new MoreTabAccountFragment to the
 * owning fragment's startFragment; the clicked view is ignored.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.account.MoreTabAccountFragment

internal class AccountClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        fragment.startFragment(MoreTabAccountFragment())
    }
}
