/*
 * Callback that calls the home fragment's trackScreen when invoked.
 */
package com.mimevik.app.controller.fragment.tabhome.main

internal class ViewLevelInformationAction(private val fragment: HomeTabMainFragment) : () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
