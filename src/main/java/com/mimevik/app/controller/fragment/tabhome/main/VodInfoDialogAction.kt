/*
 * Callback that calls the home fragment's trackScreen each time it is invoked.
 */
package com.mimevik.app.controller.fragment.tabhome.main

internal class VodInfoDialogAction(
    private val fragment: HomeTabMainFragment
) : () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
