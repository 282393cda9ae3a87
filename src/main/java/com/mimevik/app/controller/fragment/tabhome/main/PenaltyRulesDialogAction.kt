/*
 * Opens the penalty screen with the source "news_tile". It does nothing if the fragment's activity
 * is absent or not a HomeActivity.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.controller.activity.home.HomeActivity

internal class PenaltyRulesDialogAction(
    private val fragment: HomeTabMainFragment
) : () -> Unit {
    override fun invoke() {
        (fragment.activity as? HomeActivity)?.goToPenalty("news_tile")
    }
}
