/*
 * Callback that asks the home fragment to refresh its header.
 */
package com.mimevik.app.controller.fragment.tabhome.main

internal class SetupHeaderUiRefreshAction(private val fragment: HomeTabMainFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshHeader()
    }
}
