/*
 * Callback that calls the home fragment's trackScreen.
 */
package com.mimevik.app.controller.fragment.tabhome.main

internal class SetupHeaderUiSuccessAction(private val fragment: HomeTabMainFragment) : () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
