/*
 * Click handler for the leaderboard screen that sends a back press through its activity's
 * dispatcher. It does nothing while the fragment has no activity.
 */
package com.mimevik.app.controller.fragment.tabchallenge

import android.view.View

internal class ChallengeTabLeaderboardBackClickListener(private val fragment: ChallengeTabLeaderboardFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
