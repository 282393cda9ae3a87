/*
 * Calls mainHandler with false, then reloads the fragment's home page.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View

internal class InitRetryAction(
    private val fragment: HomeTabMainFragment,
    private val view: View
) : (View) -> Unit {
    override fun invoke(p1: View) {
        HomeTabMainFragment.mainHandler(fragment, false)
        // Reloads with the view stored at construction, not the clicked p1.
        fragment.reloadHomePage(view)
    }
}
