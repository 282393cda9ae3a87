/*
 * Click function that closes the fragment's achievements view, ignoring the clicked view.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import android.view.View

class HideAchievementsClickListener(private val fragment: ChallengeTabMainFragment): (View) -> Unit {
    override fun invoke(p1: View) {
        fragment.hideAchievements()
    }
}
