/*
 * Forwards a header message click, with its Int and Boolean arguments unchanged, to
 * homepageMessageItemClickAction.
 */
package com.mimevik.app.controller.fragment.tabhome.main

internal class SetupHeaderUiMessageAction(private val fragment: HomeTabMainFragment) :
    (Int, Boolean) -> Unit {
    override fun invoke(p1: Int, p2: Boolean) {
        fragment.profileHeaderViewModel.homepageMessageItemClickAction(p1, p2)
    }
}
