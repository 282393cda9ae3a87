/*
 * Shows the home content in the view stored at construction.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View

internal class SetUpHomePageAction(private val fragment: HomeTabMainFragment, private val view: View) :
    () -> Unit {
    override fun invoke() {
        // isAdded keeps this from running once the fragment has been removed.
        if (fragment.isAdded) {
            fragment.showHomeContent(view)
        }
    }
}
